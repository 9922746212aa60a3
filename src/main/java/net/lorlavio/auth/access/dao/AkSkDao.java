/*
 * MyBatis mapper that loads the ak_sk row matching an access key, or null when none matches.
 */
package net.lorlavio.auth.access.dao;

import net.lorlavio.auth.access.model.AkSk;

import org.apache.ibatis.annotations.Select;
import org.springframework.stereotype.Repository;

@Repository
public interface AkSkDao {

    @Select("SELECT * FROM ak_sk WHERE ak = #{ak}")
    AkSk getByAk(String ak);

}

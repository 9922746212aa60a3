package net.lorlavio.auth.access.dao;

import net.lorlavio.auth.access.model.AkSk;

import org.springframework.stereotype.Repository;

@Repository
public interface AkSkDao {

    /**
     * Returns the record for the key, or null when none exists.
     */
    AkSk getByAk(String ak);

}

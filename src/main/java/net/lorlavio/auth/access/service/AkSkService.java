/*
 * Pass-through the filter calls to fetch an AkSk by access key from AkSkDao, adding no caching or
 * checks.
 */
package net.lorlavio.auth.access.service;

import net.lorlavio.auth.access.dao.AkSkDao;
import net.lorlavio.auth.access.model.AkSk;

public class AkSkService {

    private final AkSkDao akSkDao;

    public AkSkService(AkSkDao akSkDao) {
        this.akSkDao = akSkDao;
    }

    /**
     * 根据ak获取数据
     */
    public AkSk getByAk(String ak) {
        return akSkDao.getByAk(ak);
    }

}

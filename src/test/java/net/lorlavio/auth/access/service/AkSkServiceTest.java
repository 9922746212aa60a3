/*
 * Checks the access-key lookup against the embedded test database. A row inserted with plain SQL
 * comes back by its access key with its stored fields, and an unknown key yields null.
 */
package net.lorlavio.auth.access.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.lorlavio.auth.access.model.AkSk;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
@AutoConfigureTestDatabase
class AkSkServiceTest {

    @Autowired
    private AkSkService akSkService;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Test
    void getByAkReturnsTheStoredRowOrNull() {
        // CURRENT_TIMESTAMP lets the database fill create_time, which the mapping must carry back.
        jdbcTemplate.update("INSERT INTO ak_sk (uid, tenant_id, ak, sk, create_time) VALUES (?, ?, ?, ?, CURRENT_TIMESTAMP)",
                7L, 9L, "lookup-ak", "lookup-sk");

        AkSk akSk = akSkService.getByAk("lookup-ak");
        assertEquals("lookup-sk", akSk.getSk());
        assertEquals(9L, akSk.getTenantId());
        assertNotNull(akSk.getCreateTime());
        // A missing key returns null instead of throwing.
        assertNull(akSkService.getByAk("missing-ak"));
    }

}

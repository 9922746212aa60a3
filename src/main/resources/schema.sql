CREATE TABLE IF NOT EXISTS ak_sk (
    id BIGINT AUTO_INCREMENT PRIMARY KEY,
    uid BIGINT,
    tenant_id BIGINT,
    ak VARCHAR(64) NOT NULL UNIQUE,
    sk VARCHAR(128) NOT NULL,
    create_uid BIGINT,
    create_time DATETIME,
    update_uid BIGINT,
    update_time DATETIME
);

/*
 * Starts the Spring Boot application and registers the MyBatis mapper interfaces in the access dao
 * package as beans.
 */
package net.lorlavio.auth;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
@MapperScan("net.lorlavio.auth.access.dao")
public class AuthApplication {

    public static void main(String[] args) {
        SpringApplication.run(AuthApplication.class, args);
    }

}

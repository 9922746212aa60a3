package net.lorlavio.auth.access.conf;

import net.lorlavio.auth.access.dao.AkSkDao;
import net.lorlavio.auth.access.filter.AccessKeySignFilter;
import net.lorlavio.auth.access.service.AkSkService;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Creates the signature filter with its settings and key lookup; Spring Boot puts the filter in
 * front of every request.
 */
@Configuration
public class AccessKeySignConfig {

    /**
     * Settings bind from properties under access-key-sign, such as check-urls and anonymous-urls,
     * which the tests set.
     */
    @Bean
    @ConfigurationProperties(prefix = "access-key-sign")
    public AccessKeySignProperties accessKeySignProperties() {
        return new AccessKeySignProperties();
    }

    /**
     * The AkSkDao passed in comes from the mapper scan in AuthApplication.
     */
    @Bean
    public AkSkService akSkService(AkSkDao akSkDao) {
        return new AkSkService(akSkDao);
    }

    @Bean
    public AccessKeySignFilter accessKeySignFilter(AccessKeySignProperties signProperties, AkSkService akSkService) {
        return new AccessKeySignFilter(signProperties, akSkService);
    }

}

package co.valmera.app.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * One instance for the life of a background service.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerService {
}

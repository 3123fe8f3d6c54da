/*
 * Hands out one Repository, created when the class loads, so every caller shares the same
 * instance.
 */
package app.data;

import app.core.data.Repository;

public class RepositoryProvider {
    private static final Repository REPOSITORY = new Repository();

    public static Repository provideRepository() {
        return REPOSITORY;
    }
}

// Stand-in for the Jira API, part of the Jira stand-in host under stubs/ (Jira itself cannot be had here).
package com.atlassian.activeobjects.external;

import java.sql.SQLException;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;

/** The add-on's ActiveObjects: hands each call on to a net.java.ao EntityManager over the host's database. */
public class ActiveObjects {
    private final EntityManager entityManager;

    public ActiveObjects(EntityManager entityManager) {
        this.entityManager = entityManager;
    }

    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        return call(() -> entityManager.create(type, params));
    }

    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        return call(() -> entityManager.get(type, key));
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return call(() -> entityManager.find(type));
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        return call(() -> entityManager.find(type, query));
    }

    public void delete(RawEntity<?>... entities) {
        call(() -> {
            entityManager.delete(entities);
            return null;
        });
    }

    public <K> int deleteWithSQL(Class<? extends RawEntity<K>> type, String criteria, Object... parameters) {
        return call(() -> entityManager.deleteWithSQL(type, criteria, parameters));
    }

    private static <R> R call(SqlCall<R> call) {
        try {
            return call.run();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    private interface SqlCall<R> {
        R run() throws SQLException;
    }
}

package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's metadata cache: answers from the metadata registered in it, by id or by name.
 */
public class EntityMetadataCache {

    private static final Map<String, MainEntityType> BY_ID = new ConcurrentHashMap<>();

    private static final Map<String, MainEntityType> BY_NAME = new ConcurrentHashMap<>();

    public static void register(String id, MainEntityType entityType) {
        BY_ID.put(id, entityType);
        BY_NAME.put(entityType.getName(), entityType);
    }

    public static MainEntityType getDataEntityTypeById(String id) {
        return BY_ID.get(id);
    }

    public static MainEntityType getDataEntityType(String name) {
        return BY_NAME.get(name);
    }
}

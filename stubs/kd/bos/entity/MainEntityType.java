package kd.bos.entity;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the platform's entity metadata: an entity's name and its fields.
 */
public class MainEntityType {

    private final String name;

    private final List<String> fields;

    public MainEntityType(String name, String... fields) {
        this.name = name;
        this.fields = Arrays.asList(fields);
    }

    public String getName() {
        return name;
    }

    public List<String> getFields() {
        return fields;
    }
}

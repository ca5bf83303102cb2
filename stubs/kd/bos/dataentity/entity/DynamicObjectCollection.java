package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Stand-in for the platform's DynamicObjectCollection: a list of DynamicObject, such as an entry's rows.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}

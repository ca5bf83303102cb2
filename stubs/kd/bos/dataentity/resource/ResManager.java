package kd.bos.dataentity.resource;

/**
 * Stand-in for the platform's multilingual resources: there are no translations here, so the text is given back.
 */
public class ResManager {

    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return text;
    }
}

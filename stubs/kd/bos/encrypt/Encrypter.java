package kd.bos.encrypt;

/**
 * Stand-in for the platform's encrypter.
 */
public interface Encrypter {

    String encode(String text);
}

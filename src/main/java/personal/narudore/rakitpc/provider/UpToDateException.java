package personal.narudore.rakitpc.provider;

/**
 * The update server has no parts data newer than the catalogue in use.
 */
public class UpToDateException extends Exception {
}

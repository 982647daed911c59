package obsf;

/**
 * Listens to a landing page built by WebViewBuilder.
 */
public interface ii {
}

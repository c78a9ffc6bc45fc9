package unnamed;

/**
 * Base contract of every screen a presenter drives: a request failed.
 */
public interface hx {
    void showError();
}

package eu.inloop.android.util.interfaces;

/**
 * Marks the singletons handed out by {@link eu.inloop.android.util.SL}.
 */
public interface IService {
}

package router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the providers the registrars install. A type has one registered slot (the last register
 * wins), a default used only while that slot is empty, and a list of providers added with put.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> providers = new HashMap<>();

    private final Map<Class<?>, Object> defaults = new HashMap<>();

    private final Map<Class<?>, List<Object>> multiProviders = new HashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier provider of the type. Registering null empties the slot, so the default
     * is returned again.
     */
    public synchronized <T> void register(Class<T> type, T provider) {
        providers.put(type, provider);
    }

    public synchronized <T> void registerDefault(Class<T> type, T provider) {
        defaults.put(type, provider);
    }

    /**
     * Duplicates are kept; the same provider put twice appears twice.
     */
    public synchronized <T> void put(Class<T> type, T provider) {
        List<Object> list = multiProviders.get(type);
        if (list == null) {
            list = new ArrayList<>();
            multiProviders.put(type, list);
        }
        list.add(provider);
    }

    /**
     * Returns the registered provider, then the default, or null when neither is set.
     */
    public synchronized <T> T getProvider(Class<T> type) {
        Object provider = providers.get(type);
        if (provider == null) {
            provider = defaults.get(type);
        }
        return type.cast(provider);
    }

    /**
     * The providers added with put, followed by the registered one when it is set; never null.
     */
    public synchronized <T> List<T> getProviders(Class<T> type) {
        // Defaults are not included here; only the put list and the registered slot are.
        List<T> result = new ArrayList<>();
        List<Object> list = multiProviders.get(type);
        if (list != null) {
            for (Object provider : list) {
                result.add(type.cast(provider));
            }
        }
        Object provider = providers.get(type);
        if (provider != null) {
            result.add(type.cast(provider));
        }
        return result;
    }
}

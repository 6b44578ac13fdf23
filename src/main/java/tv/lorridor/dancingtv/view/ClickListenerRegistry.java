/*
 * Process-wide, lazily created holder for a pluggable click-listener provider. TopicItemView asks
 * it once while building its views, and uses its own listener when the answer is null, which is
 * what the default provider returns.
 */
package tv.lorridor.dancingtv.view;

import android.view.View;

public class ClickListenerRegistry {
    public class DefaultClickListenerProvider
            implements ClickListenerProvider {

        @Override
        public View.OnClickListener getClickListener() {
            return null;
        }

        public DefaultClickListenerProvider() {
            super();
        }
    }

    public interface ClickListenerProvider {
        View.OnClickListener getClickListener();
    }


    private static ClickListenerRegistry instance;
    ClickListenerProvider provider;

    private ClickListenerRegistry() {
        provider = new DefaultClickListenerProvider();
    }

    public static ClickListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ClickListenerRegistry();
        }
        return instance;
    }

    /**
     * A provider set here only affects views built afterwards, because each view reads the
     * listener once during initialisation.
     */
    public void setProvider(ClickListenerProvider provider) {
        this.provider = provider;
    }

    public View.OnClickListener getClickListener() {
        return provider.getClickListener();
    }


}

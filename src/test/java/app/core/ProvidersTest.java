/*
 * Checks that ContextProvider builds a ContextComponent holding the source's context and the
 * supplied config. It also checks that PairProvider wraps that component with a dependency fetched
 * lazily and only once.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {
    @Test
    public void buildsComponents() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentConfig config = new ComponentConfig();
        // The lambda hands back the same config object on every call.
        ContextProvider contextProvider = new ContextProvider(new ContextSource(context), () -> config);
        ContextComponent component = (ContextComponent) contextProvider.zza_4();
        assertSame(context, component.context);
        assertSame(config, component.config);

        // A one-element array lets the lambda count its calls.
        int[] asked = {0};
        Object dependency = new Object();
        ComponentBundle bundle = (ComponentBundle) new PairProvider(contextProvider, () -> {
            asked[0]++;
            return dependency;
        }).zza_4();
        assertSame(context, bundle.component.context);
        // Building the bundle does not call the supplier.
        assertEquals(0, asked[0]);
        assertSame(dependency, bundle.dependency.zza_4());
        assertSame(dependency, bundle.dependency.zza_4());
        // Two reads make one call, so the first result is kept.
        assertEquals(1, asked[0]);
    }
}

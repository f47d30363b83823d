/*
 * Walks AddProxyActivity's form one field at a time. Each start press, with one more field filled,
 * must put the error only on the first still-empty field's layout and leave the activity open.
 * Once all four fields hold a value, the press shows the thank-you toast and finishes the
 * activity. A second instance checks that back finishes it.
 */
package vpn.proxy.proxyom.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddProxyActivityTest {

    @Test
    public void formChecksFieldsInOrderOneErrorAtATimeThenSendsAndCloses() {
        AddProxyActivity form = Robolectric.buildActivity(AddProxyActivity.class).setup().get();
        int[] fields = {R.id.server, R.id.port, R.id.secret, R.id.submit};
        int[] layouts = {R.id.server_layout, R.id.port_layout, R.id.secret_layout, R.id.submit_layout};
        // For example, on the pass with filled = 2, server and port hold "443", so only
        // secret_layout may show the error; the other three must have none, which shows that
        // earlier errors are cleared.
        for (int filled = 0; filled < fields.length; filled++) {
            form.findViewById(R.id.start).performClick();
            for (int i = 0; i < layouts.length; i++) {
                CharSequence error = ((TextInputLayout) form.findViewById(layouts[i])).getError();
                assertEquals(i == filled ? "Please fill in this field" : null, error == null ? null : error.toString());
            }
            assertFalse(form.isFinishing());
            ((EditText) form.findViewById(fields[filled])).setText("443");
        }
        form.findViewById(R.id.start).performClick();
        assertEquals("Thank you, the proxy was sent.", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());

        AddProxyActivity other = Robolectric.buildActivity(AddProxyActivity.class).setup().get();
        other.findViewById(R.id.back).performClick();
        assertTrue(other.isFinishing());
    }
}

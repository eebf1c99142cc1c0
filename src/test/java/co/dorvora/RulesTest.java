/*
 * Checks small rules that need no server: preference reads and their defaults after a clear, the
 * email and PIN checks with the alert date formatter, and whether two instants fall on one day.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import co.dorvora.data.local.PreferencesManager;
import co.dorvora.domain.utils.F;
import co.dorvora.domain.utils.PK;
import drift.com.drift.helpers.DateHelper;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void preferencesReadAnIntAsLongAndDefaultToEmpty() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        // An int is stored but read back as a long, so the test fixes that the widened value is
        // still 42; after clear the same read falls back to zero.
        prefs.setValue(PK.USER_ALERT_ID, 42);
        assertEquals(42L, prefs.getLongValue(PK.USER_ALERT_ID));
        assertEquals("", prefs.getStringValue(PK.USER_TOKEN));
        assertFalse(prefs.getBooleanValue(PK.IS_HELPER));
        prefs.clear();
        assertEquals(0L, prefs.getLongValue(PK.USER_ALERT_ID));
    }

    @Test
    public void emailPinAndAlertDateRules() {
        assertTrue(F.validateEmail("Ana.Lopez@correo.mx"));
        assertFalse(F.validateEmail("ana@correo"));
        assertTrue(F.validatePasscode("0421"));
        assertFalse(F.validatePasscode("04211"));
        assertFalse(F.validatePasscode("12a4"));
        // Three timestamp shapes (fractional seconds with a one-digit second, a trailing zone
        // mark, no zone at all) must all give the same short day/month/year text, while text that
        // is no timestamp comes back unchanged.
        assertEquals("5/03/20", F.formatDateAlerts("2020-03-05T14:07:9.123Z"));
        assertEquals("5/03/20", F.formatDateAlerts("2020-03-05T14:07:09Z"));
        assertEquals("5/03/20", F.formatDateAlerts("2020-03-05T14:07:09"));
        assertEquals("ayer", F.formatDateAlerts("ayer"));
    }

    @Test
    public void sameDayIgnoresTheTimeOfDay() {
        // Calendar months count from zero, so all three are in the third month; one minute past
        // midnight and one minute before the next midnight share a day, but the next midnight does
        // not.
        Calendar morning = new GregorianCalendar(2020, 2, 5, 0, 1);
        Calendar night = new GregorianCalendar(2020, 2, 5, 23, 59);
        Calendar next = new GregorianCalendar(2020, 2, 6, 0, 0);
        assertTrue(DateHelper.isSameDay(morning.getTime(), night.getTime()));
        assertFalse(DateHelper.isSameDay(night.getTime(), next.getTime()));
    }
}

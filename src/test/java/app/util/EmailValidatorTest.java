/*
 * Checks EmailValidator.isValidEmail on four inputs. An address with text on both sides of one at
 * sign passes, while an empty domain, two at signs and an empty string fail.
 */
package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidatorTest {
    @Test
    public void acceptsOneAtWithTextOnBothSides() {
        assertTrue(EmailValidator.isValidEmail("user@example.com"));
        assertFalse(EmailValidator.isValidEmail("user@"));
        assertFalse(EmailValidator.isValidEmail("a@b@c"));
        assertFalse(EmailValidator.isValidEmail(""));
    }
}

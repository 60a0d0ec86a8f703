/*
 * Checks DeviceDataAnalysis, which reads a status map keyed by attribute code, and
 * DeviceControlHelper, which builds from a status the attribute list that a command sends. The
 * helpers below build the map from alternating code and value strings, and sent looks a code up in
 * the helper's current operateList. Each helper test begins with initDeviceHelper, because the
 * helper is reached through getInstance and so carries its state across calls.
 */
package com.galdarix.uhome.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How the purifier's attribute codes read as the home screen's states, and what a command sends. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    /**
     * Takes the arguments in pairs: code, value, code, value. An odd count throws on the last
     * code, and a repeated code keeps its last value.
     */
    private static HashMap<String, uSDKDeviceAttribute> status(String... codesAndValues) {
        HashMap<String, uSDKDeviceAttribute> status = new HashMap<String, uSDKDeviceAttribute>();
        for (int i = 0; i < codesAndValues.length; i += 2) {
            status.put(codesAndValues[i], new uSDKDeviceAttribute(codesAndValues[i], codesAndValues[i + 1]));
        }
        return status;
    }

    private static DeviceDataAnalysis read(String... codesAndValues) {
        return new DeviceDataAnalysis(status(codesAndValues));
    }

    /**
     * Gives the value of the first attribute with that code in the list the helper would send, or
     * null when the code is absent.
     */
    private static String sent(String code) {
        for (uSDKDeviceAttribute attribute : DeviceControlHelper.getInstance().operateList()) {
            if (attribute.getAttrname().equals(code)) {
                return attribute.getAttrvalue();
            }
        }
        return null;
    }

    @Test
    public void theAirLevelTheModeAndTheSpeedReadFromTheirCodes() {
        // Air value 32100i maps to the i-th name for i from 0 to 5, so 321002 reads "ordinary";
        // 321006 lies past the end and reads as empty.
        String[] levels = { "verygood", "well", "ordinary", "range", "bad", "terrible" };
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], read("62100a", "32100" + i).gainDeviceAirStatus());
        }
        assertEquals("", read("62100a", "321006").gainDeviceAirStatus());

        assertEquals("device_mode_auto", read("221003", "321004").gainDeviceModeStatus());
        assertEquals("device_mode_sleep", read("221003", "321005").gainDeviceModeStatus());
        assertEquals("device_mode_speed", read("221003", "321006").gainDeviceModeStatus());
        assertEquals("device_mode_manual", read("221003", "321000").gainDeviceModeStatus());
        // An empty status falls back to the manual mode.
        assertEquals("device_mode_manual", read().gainDeviceModeStatus());

        // The speed names run against the codes: 321004 reads as speed1 and 321000 as speed5.
        assertEquals("device_wind_speed1", read("221004", "321004").gainDeviceSpeedSatatus());
        assertEquals("device_wind_speed5", read("221004", "321000").gainDeviceSpeedSatatus());
    }

    @Test
    public void theNumbersTheTimerAndTheSwitchesReadFromTheirCodes() {
        // The temperature is cut at the decimal point, not rounded, so 23.7 reads 23. Of the three
        // filter codes, the reading comes from 62100g (40 here), and with none present it is "0".
        assertEquals("23", read("621008", "23.7").gainDeviceTempValue());
        assertEquals("40", read("62100f", "12.9", "62100g", "40", "62100i", "7").gainDeviceFilterInfo());
        assertEquals("0", read().gainDeviceFilterInfo());

        assertEquals("device_hold_on", read("22100e", "321000").gainDeviceHoldStatus());
        assertEquals("device_hold_off", read("22100e", "321001").gainDeviceHoldStatus());
        assertEquals("0", read().gainDeviceHoldDelay_H());

        // Power reads on when 221001 holds 221001. With 221001 empty and 221002 present, it reads
        // off.
        assertFalse(read("221001", "221001").isDevicePowerOff());
        assertTrue(read("221001", "", "221002", "221002").isDevicePowerOff());
        assertTrue(read("22100g", "321001").gainDeviceHealthStatus());
        assertFalse(read("22100c", "321000").gainDeviceChildlockStatus());
    }

    /**
     * Setting speed 321004 while the mode is 321001 sends mode 321000 along with the speed asked
     * for. Mode 321009 is reset the same way, while mode 321002 is sent unchanged.
     */
    @Test
    public void aWindSpeedEndsTheAutoAndSpeedModesButNotSleep() {
        DeviceControlHelper helper = DeviceControlHelper.getInstance();
        helper.initDeviceHelper(status("221003", "321001", "221004", "321002"));
        helper.setDeviceSpeed("321004");
        assertEquals("321000", sent("221003"));
        assertEquals("321004", sent("221004"));

        helper.setDeviceMode("321009");
        helper.setDeviceSpeed("321003");
        assertEquals("321000", sent("221003"));

        helper.setDeviceMode("321002");
        helper.setDeviceSpeed("321000");
        assertEquals("321002", sent("221003"));
    }

    /**
     * Changing one setting sends all 15 codes the helper knows, and codes missing from the status
     * go as empty strings, as 221004 shows. The power goes as last reported: with 221002 present,
     * 221002 is sent and 221001 is left out, while a status that holds 221001 sends it.
     */
    @Test
    public void aCommandCarriesTheWholeCachedStateWithThePowerAsLastReported() {
        DeviceControlHelper helper = DeviceControlHelper.getInstance();
        helper.initDeviceHelper(status("221003", "321002", "22100c", "321001", "221001", "", "221002", "221002"));
        helper.setDeviceSterilize("321001");
        List<String> codes = new ArrayList<String>();
        for (uSDKDeviceAttribute attribute : helper.operateList()) {
            codes.add(attribute.getAttrname());
        }
        assertEquals(15, codes.size());
        assertEquals("221002", sent("221002"));
        assertFalse(codes.contains("221001"));
        assertEquals("321002", sent("221003"));
        assertEquals("321001", sent("22100c"));
        assertEquals("321001", sent("22100g"));
        assertEquals("", sent("221004"));

        helper.initDeviceHelper(status("221001", "221001"));
        assertEquals("221001", sent("221001"));
    }
}

/*
 * Answers a Bluetooth pairing request by running its checks in a fixed order and returning at the
 * first that fails: address shape, pairing method, then the projection flag and cdh, then
 * membership of the address in both address sets. Only a request passing every check is accepted;
 * one that passes the format checks but is not listed in both sets gets a delayed status instead
 * of a refusal.
 */
package unnamed;

import kotlin.text.Regex;

import com.evtavan.openheadunit.aap.protocol.proto.Common;
import com.evtavan.openheadunit.aap.protocol.proto.Control;

import java.util.Iterator;
import java.util.Set;

/** Checks an incoming Bluetooth pairing request and picks the status to answer with. */
public abstract class BluetoothPairingValidator {
  /**
   * Six colon-separated hex pairs, matched case-insensitively, so "AA:bb:01:02:03:04" passes.
   */
  public static final Regex MAC_PATTERN = new Regex("(?i)[0-9a-f]{2}(:[0-9a-f]{2}){5}");

  /** @return the status for the request and whether it was accepted. */
  public static PairingResult validatePairing(String address, Control.BluetoothPairingMethod pairingMethod,
                                              String pairingPin, String cdh, boolean projectionRequested,
                                              Set allowedCdhDeviceAddresses, Set projectionDeviceAddresses) {
    if (!isValidAddress(address)) return new PairingResult(Common.MessageStatus.STATUS_BLUETOOTH_INVALID_ADDRESS, false);
    if (pairingMethod != Control.BluetoothPairingMethod.BLUETOOTH_PAIRING_NUMERIC_COMPARISON
        && pairingMethod != Control.BluetoothPairingMethod.BLUETOOTH_PAIRING_PIN) {
      return new PairingResult(Common.MessageStatus.STATUS_BLUETOOTH_INVALID_PAIRING_METHOD, false);
    }
    String pin = pairingPin;
    // The pairing pin must equal cdh ignoring case, so a valid cdh of "aa:bb:cc:dd:ee:ff" with pin
    // "AA:BB:CC:DD:EE:FF" passes, while any differing pin gives STATUS_BLUETOOTH_UNAVAILABLE.
    if (!projectionRequested || !isValidAddress(cdh) || !StringUtils.equalsIgnoreCase(cdh, pin)) {
      return new PairingResult(Common.MessageStatus.STATUS_BLUETOOTH_UNAVAILABLE, false);
    }
    boolean isCdhAllowed = false;
    // An empty allowed set leaves isCdhAllowed false, which ends in the delayed status.
    if (!allowedCdhDeviceAddresses.isEmpty()) {
      Iterator iterator = allowedCdhDeviceAddresses.iterator();
      while (true) {
        if (!iterator.hasNext()) {
          break;
        }
        String deviceAddress = (String) iterator.next();
        if (StringUtils.equalsIgnoreCase(deviceAddress, address)) {
          isCdhAllowed = true;
          break;
        }
      }
    }
    boolean isProjectionAllowed = false;
    // Checked only after the cdh set matched; a null or empty projection set also leads to the
    // delayed status.
    if (isCdhAllowed && projectionDeviceAddresses != null && !projectionDeviceAddresses.isEmpty()) {
      Iterator iterator2 = projectionDeviceAddresses.iterator();
      while (iterator2.hasNext()) {
        if (StringUtils.equalsIgnoreCase((String) iterator2.next(), address)) {
          isProjectionAllowed = true;
          break;
        }
      }
    }
    if (isCdhAllowed && isProjectionAllowed) {
      return new PairingResult(Common.MessageStatus.STATUS_SUCCESS, true);
    }
    return new PairingResult(Common.MessageStatus.STATUS_BLUETOOTH_PAIRING_DELAYED, false);
  }

  /** A well-formed MAC address that is neither 02:00:00:00:00:00 nor 00:00:00:00:00:00. */
  public static boolean isValidAddress(String address) {
    // The plain equals on the two excluded addresses is enough even though the pattern allows
    // uppercase, because both contain only digits and colons.
    return address != null && MAC_PATTERN.matches(address) && !address.equals("02:00:00:00:00:00") && !address.equals("00:00:00:00:00:00");
  }
}

/*
 * Sends touches from several views through one View.OnTouchListener, where kind picks the behavior
 * and target holds the object that behavior acts on. Kind 0 turns the first pointer into a
 * fixed-size binary touch packet and writes it to the current box session. Kind 1 maps up to two
 * pointers into stable slots and hands them to an AirPlay server. Kind 2 dismisses the soft
 * keyboard, kind 3 flags a picker as touched, and any other kind detects quick repeated taps. The
 * slot map used by kind 1 lives in the activity's keyState and persists between events, so a
 * pointer keeps its slot for the whole gesture.
 */
package unnamed;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlinx.coroutines.flow.StateFlow;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.evtavan.openheadunit.aap.AapService;
import com.evtavan.openheadunit.connection.carplaybox.CarPlayBoxActivity;
import com.evtavan.openheadunit.connection.carplaynative.CarPlayNativeActivity;
import com.evtavan.openheadunit.view.DpiLayoutPickerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class TouchHandler implements View.OnTouchListener {
   /**
    * Selects the branch in onTouch; target must be of the type that branch casts to, or the cast
    * throws ClassCastException.
    */
   public final int kind;
   public final Object target;

   public TouchHandler(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      switch(this.kind) {
      case 0: {
         CarPlayBoxActivity activity = (CarPlayBoxActivity)this.target;
         int unusedFlag = CarPlayBoxActivity.UNUSED_FLAG;
         AapService service = AapService.instance;
         CarPlayBoxSession session;
         // The session is reached through the service's static instance; with no service or no
         // session the touch is not consumed and false is returned.
         if(service != null) {
            session = (CarPlayBoxSession)service.carPlayBoxSession.getValue();
         } else {
            session = null;
         }

         boolean handled;
         if(session == null) {
            handled = false;
         } else {
            // From here on the event counts as handled even when nothing is sent: no known video
            // size, an action other than down, up, move or cancel, or a session that is not
            // running.
            ValuePair videoSize = (ValuePair)session.videoSizeEvents.getValue();
            send: {
               if(videoSize != null) {
                  // Box touch codes: 14 down, 15 move, 16 up or cancel; other actions are not sent
                  int actionMasked = event.getActionMasked();
                  int touchAction;
                  if(actionMasked != 0) {
                     if(actionMasked != 1) {
                        if(actionMasked == 2) {
                           touchAction = 15;
                        } else {
                           if(actionMasked != 3) {
                              break send;
                           }

                           touchAction = 16;
                        }
                     } else {
                        touchAction = 16;
                     }
                  } else {
                     touchAction = 14;
                  }

                  // Only pointer 0 is reported; further fingers of a multi-touch gesture are
                  // ignored by this branch.
                  float x = event.getX(0);
                  float y = event.getY(0);
                  float containerWidth = (float)activity.container.getWidth();
                  // mapToVideo converts view coordinates into video pixel coordinates from the
                  // container size, the video size and the chosen scale mode.
                  PixelPoint mapped = HeadUnitUtils.computeFitRect(x, y, containerWidth, (float)activity.container.getHeight(), ((Number)videoSize.first).intValue(), ((Number)videoSize.second).intValue(), 0.0F, 0.0F, ((AppSettings)activity.settings.getValue()).getScaleMode(), false);
                  int videoWidth = ((Number)videoSize.first).intValue();
                  int videoHeight = ((Number)videoSize.second).intValue();
                  // A video dimension below 1 is treated as 1, so the divisions below can never
                  // divide by zero.
                  int safeWidth = videoWidth < 1 ? 1 : videoWidth;
                  int safeHeight = videoHeight < 1 ? 1 : videoHeight;
                  // Coordinates are sent in units of 1/10000 of the video size
                  int scaledX = RangesKt.coerceIn((int)(mapped.x * 10000L / safeWidth), 0, 10000);
                  // Example: with a 1280x720 video, a point mapped to (640, 180) gives
                  // 640*10000/1280 = 5000 and 180*10000/720 = 2500; the clamp keeps points that
                  // map outside the video within 0..10000.
                  int scaledY = RangesKt.coerceIn((int)(mapped.y * 10000L / safeHeight), 0, 10000);
                  // Nothing is written while the session is not running, yet the event is still
                  // reported as handled.
                  if(session.running) {
                     int videoFlags = session.videoFlags;
                     // The payload is four little-endian ints, 16 bytes in all: the touch code,
                     // the scaled x and y, and the session's videoFlags.
                     ByteBuffer payloadBuffer = ByteBuffer.allocate(16);
                     ByteOrder order = ByteOrder.LITTLE_ENDIAN;
                     payloadBuffer = payloadBuffer.order(order);
                     byte[] payload = payloadBuffer.putInt(touchAction).putInt(scaledX).putInt(scaledY).putInt(videoFlags).array();
                     // Prefix the payload with the box's 16-byte message header
                     ByteBuffer packetBuffer = ByteBuffer.allocate(payload.length + 16).order(order);
                     // The header is four little-endian ints: a fixed constant, the payload length
                     // (16 here), then 5 and -6, which makes a 32-byte packet.
                     packetBuffer.putInt(1437226410).putInt(payload.length).putInt(5).putInt(-6).put(payload);
                     byte[] packet = packetBuffer.array();
                     session.writeData(packet);
                  }
               }
            }

            handled = true;
         }

         return handled;
      }
      case 1: {
         CarPlayNativeActivity activity = (CarPlayNativeActivity)this.target;
         int unusedFlag = CarPlayNativeActivity.UNUSED_FLAG;
         ValuePair videoSize;
         // In wireless mode the video size comes from the wireless manager's device binder,
         // otherwise from the native session's currentOwner; any missing link leaves it null.
         if(activity.wireless) {
            CarPlayWirelessManager wirelessSession = CarPlayNativeActivity.getWirelessSession();
            if(wirelessSession == null) {
               videoSize = null;
            } else {
               MultiRoleAdapter deviceBinder = wirelessSession.deviceBinder;
               if(deviceBinder == null) {
                  videoSize = null;
               } else {
                  videoSize = (ValuePair)((StateFlow)deviceBinder.delegate).getValue();
               }
            }
         } else {
            CarPlaySessionManager nativeSession = CarPlayNativeActivity.getNativeSession();
            if(nativeSession == null) {
               videoSize = null;
            } else {
               StateFlow currentOwner = nativeSession.currentOwner;
               if(currentOwner == null) {
                  videoSize = null;
               } else {
                  videoSize = (ValuePair)currentOwner.getValue();
               }
            }
         }

         // With no video size the event is still consumed, but nothing is sent and the slot map is
         // left untouched.
         if(videoSize != null) {
            boolean released;
            // ACTION_UP (1) or ACTION_CANCEL (3) ends the whole gesture, so every pointer is
            // reported as released.
            if(event.getActionMasked() != 1 && event.getActionMasked() != 3) {
               released = false;
            } else {
               released = true;
            }

            int liftedIndex;
            // For ACTION_POINTER_UP (6) only the pointer at the action index is lifted; the others
            // stay pressed.
            if(event.getActionMasked() == 6) {
               liftedIndex = event.getActionIndex();
            } else {
               liftedIndex = -1;
            }

            IntRange indices = RangesKt.until(0, event.getPointerCount());
            ArrayList<RawPointer> pointers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(indices, 10));
            IntIterator indexIterator = (IntIterator)indices.iterator();

            while(indexIterator.hasNext()) {
               int index = indexIterator.nextInt();
               // A pointer counts as pressed unless the gesture ended or it is the one being
               // lifted.
               pointers.add(new RawPointer(event.getPointerId(index), event.getX(index), event.getY(index), !released && index != liftedIndex));
            }

            float containerWidth = (float)activity.container.getWidth();
            float containerHeight = (float)activity.container.getHeight();
            int videoWidth = ((Number)videoSize.first).intValue();
            int videoHeight = ((Number)videoSize.second).intValue();
            ScaleMode scaleMode = activity.getSettings().getScaleMode();
            // slots maps a pointer id to slot 0 or 1 and lives on the activity, so an id keeps its
            // slot across events.
            HashMap<Integer, Integer> slots = activity.keyState.slots;
            ArrayList<TouchPoint> touches = new ArrayList<>(2);
            int size = pointers.size();
            int position = 0;

            while(position < size) {
               RawPointer pointer = pointers.get(position);
               position++;
               int pointerId = pointer.id;
               boolean pressed = pointer.pressed;
               // A known pointer keeps its slot even when released, so the release is reported in
               // the same slot that its down used.
               Integer assigned = (Integer)slots.get(pointerId);
               int slot;
               if(assigned != null) {
                  slot = assigned;
               } else {
                  Integer freeSlot = null;
                  if(pressed) {
                     // A new pointer takes the first of the two slots that is not in use
                     Iterator slotIterator = RangesKt.until(0, 2).iterator();
                     IntIterator slotSteps = (IntIterator)slotIterator;

                     while(slotSteps.hasNext()) {
                        Object candidate = slotSteps.next();
                        int candidateSlot = ((Number)candidate).intValue();
                        // Example: finger A down takes slot 0 and finger B down takes slot 1; a
                        // third finger then finds no free slot and is dropped until one of them
                        // lifts.
                        if(!slots.values().contains(candidateSlot)) {
                           freeSlot = (Integer)candidate;
                           break;
                        }
                     }

                     if(freeSlot != null) {
                        slots.put(pointerId, freeSlot.intValue());
                     }
                  }

                  // Pointers are skipped when they are unknown and not pressed, or when they are
                  // pressed while slots 0 and 1 are both taken.
                  if(freeSlot == null) {
                     continue;
                  }

                  slot = freeSlot;
               }

               PixelPoint mapped = HeadUnitUtils.computeFitRect(pointer.x, pointer.y, containerWidth, containerHeight, videoWidth, videoHeight, 0.0F, 0.0F, scaleMode, false);
               touches.add(new TouchPoint(slot, mapped.x, mapped.y, pointer.pressed));
               // A released pointer is sent once with pressed false and then freed, so its slot
               // can go to the next new finger.
               if(!pressed) {
                  slots.remove(Integer.valueOf(pointerId));
               }
            }

            // Touches go to the AirPlay server of the wireless manager or of the native session's
            // pending task, together with the two ints of the selected device or owner pair; a
            // null anywhere along the way drops them without error.
            if(!touches.isEmpty()) {
               if(activity.wireless) {
                  CarPlayWirelessManager wirelessSession = CarPlayNativeActivity.getWirelessSession();
                  if(wirelessSession != null) {
                     ValuePair selected = (ValuePair)wirelessSession.selectedDevice.getValue();
                     if(selected != null) {
                        AirPlayServer server = wirelessSession.airPlayServer;
                        if(server != null) {
                           server.sendTouchEvents(touches, ((Number)selected.first).intValue(), ((Number)selected.second).intValue());
                        }
                     }
                  }
               } else {
                  CarPlaySessionManager nativeSession = CarPlayNativeActivity.getNativeSession();
                  if(nativeSession != null) {
                     ValuePair owner = (ValuePair)nativeSession.currentOwner.getValue();
                     if(owner != null) {
                        ClosableTask pending = nativeSession.pendingSession;
                        if(pending != null) {
                           AirPlayServer server = pending.airPlayServer;
                           if(server != null) {
                              server.sendTouchEvents(touches, ((Number)owner.first).intValue(), ((Number)owner.second).intValue());
                           }
                        }
                     }
                  }
               }
            }

            // After a full release the map is cleared, which removes any entries left over from
            // skipped pointers.
            if(released) {
               activity.keyState.slots.clear();
            }

            // The touch is consumed whether or not anything was sent.
            return true;
         }

         return true;
      }
      case 2: {
         LinearLayout layout = (LinearLayout)this.target;
         // On ACTION_DOWN the layout takes focus in touch mode, which pulls focus away from any
         // text field, and the soft keyboard for its window is hidden.
         if(event.getActionMasked() == 0) {
            layout.setFocusableInTouchMode(true);
            layout.requestFocus();
            Object systemService = layout.getContext().getSystemService("input_method");
            InputMethodManager inputManager;
            // The service is checked with instanceof, so a missing or unexpected service just
            // skips the hiding.
            if(systemService instanceof InputMethodManager) {
               inputManager = (InputMethodManager)systemService;
            } else {
               inputManager = null;
            }

            if(inputManager != null) {
               inputManager.hideSoftInputFromWindow(layout.getWindowToken(), 0);
            }
         }

         // Returning false lets the view's own touch handling still run.
         return false;
      }
      case 3: {
         DpiLayoutPickerView picker = (DpiLayoutPickerView)this.target;
         // Only ACTION_DOWN sets the flag, and nothing here resets it; returning false lets the
         // picker handle the touch normally.
         if(event.getActionMasked() == 0) {
            picker.userInteracted = true;
         }

         return false;
      }
      default: {
         TapTracker tracker = (TapTracker)this.target;
         // getAction is compared unmasked with ACTION_UP (1), so only the end of a gesture counts
         // as a tap.
         if(event.getAction() == 1) {
            long sinceLastTap = System.currentTimeMillis() - tracker.lastTapTime;
            // A gap over 300 ms, or a negative gap after the clock moves back, clears repeatTap
            // before onTap runs. As a result, onTap sees true only for a tap that follows the
            // previous one within 300 ms. Example: taps at 1000 and 1200 ms give true on the
            // second, and a third tap at 1600 ms gives false.
            if(sinceLastTap < 0L || sinceLastTap > 300L) {
               tracker.repeatTap = false;
            }

            tracker.onTap();
            // Set after onTap, so the next tap counts as a repeat if it arrives within the window.
            tracker.repeatTap = true;
            tracker.lastTapTime = System.currentTimeMillis();
         }

         return false;
      }
      }
   }
}

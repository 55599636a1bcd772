/*
 * Adds nothing to ViewStubBase; it only gives that base a distinct type.
 */
package unnamed;

public final class CalendarViewStub extends ViewStubBase {
    }

/*
 * Callback that forwards a String to a TaggedHolder, chosen by actionType. 0 and 1 add throughput
 * entries at levels 4 and 5, 2 adds a concealment-transition entry at level 5, 3 sets the info
 * header, and any other value sets the warn header.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LogAction implements Function1 {
    public final TaggedHolder logger;
    public final int actionType;

    public LogAction(int i, TaggedHolder taggedHolder) {
        this.actionType = i;
        this.logger = taggedHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every branch casts the argument to String and returns UnitValue.INSTANCE, so an argument
        // that is not a String throws ClassCastException.
        switch (this.actionType) {
            case 0:
                String str = (String) obj;
                this.logger.addTypedEntry("VideoDecoder.logThroughput", 4, str);
                return Unit.INSTANCE;
            case 1:
                String warnText = (String) obj;
                this.logger.addTypedEntry("VideoDecoder.logThroughput", 5, warnText);
                return Unit.INSTANCE;
            case 2:
                String transitionText = (String) obj;
                this.logger.addTypedEntry("VideoDecoder.applyConcealmentTransition", 5, transitionText);
                return Unit.INSTANCE;
            case 3:
                String infoHeader = (String) obj;
                TaggedHolder.setInfoHeader(this.logger, infoHeader);
                return Unit.INSTANCE;
            default:
                String warnHeader = (String) obj;
                TaggedHolder.setWarnHeader(this.logger, warnHeader);
                return Unit.INSTANCE;
        }
    }
}

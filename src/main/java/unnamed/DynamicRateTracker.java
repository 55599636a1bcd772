/*
 * Turns a stream of samples keyed by midi into a rate multiplier near 1.0. update collects
 * speedUnits over each continuous run with the same midi. At the end of each window it picks a
 * rateScale between 0.8 and 1.2, depending on how far speedUnits stayed outside a band around
 * midi, and while that scale is active it arms a 100 ms epoch with a frame budget and a rate
 * budget. computeRate then moves smoothedRate toward targetRate by velocity/24000 per call,
 * limited by rateBudget, and returns 1.0 whenever the epoch is stale. update, computeRate and
 * increment all synchronize on this object.
 */
package unnamed;

public final class DynamicRateTracker {
    public long count;
    public long windowStart = -1;
    public long lastTime = -1;
    public int lastId = -1;
    public int sampleCount;
    public int minValue = Integer.MAX_VALUE;
    public int maxValue;
    public boolean active;
    public double rateScale = 1.0;
    public double targetRate = 1.0;
    public double smoothedRate = 1.0;
    public long epochCount = -1;
    public long nextAdjust = -1;
    public int budgetFrames;
    public double rateBudget;
    public int upperBound;

    /**
     * Raising count makes any epoch armed earlier stop matching epochCount, so computeRate returns
     * 1.0 until update arms a new epoch.
     */
    public final synchronized void increment() {
        this.count++;
        reset();
    }

    /**
     * Clears window and adjustment state but keeps count, epochCount, targetRate and upperBound;
     * it is only called from inside the synchronized methods shown.
     */
    public final void reset() {
        this.windowStart = -1;
        this.lastTime = -1;
        this.lastId = -1;
        this.sampleCount = 0;
        this.minValue = Integer.MAX_VALUE;
        this.maxValue = 0;
        this.active = false;
        this.rateScale = 1.0;
        this.nextAdjust = -1;
        this.budgetFrames = 0;
        this.rateBudget = 0.0d;
        this.smoothedRate = 1.0;
    }

    public final void update(long nowMs, int midi, int speedUnits, int velocity, boolean isSuccess) {
        long elapsed;
        synchronized (this) {
            // A sample continues the current run only if isSuccess is true, midi matches lastId,
            // and it arrives 0 to 499 ms after the previous one; for example, with lastTime 1000,
            // a sample at 1400 is kept, while one at 1600 or 900 restarts the run.
            if (!isSuccess || this.lastId != midi) {
                reset();
                this.lastId = midi;
            } else if (this.lastTime >= 0) {
                elapsed = nowMs - this.lastTime;
                if (0 <= elapsed ? elapsed < 500 : false) {
                    // keep
                } else {
                    reset();
                    this.lastId = midi;
                }
            } else {
                reset();
                this.lastId = midi;
            }

            this.lastTime = nowMs;
            // For example, midi 1000 gives an upper bound of 1240.
            this.upperBound = midi + 240;

            // A failed sample still updates lastTime and upperBound but adds nothing to the
            // window.
            if (!isSuccess) return;
            if (this.windowStart < 0) {
                this.windowStart = nowMs;
            }

            this.minValue = Math.min(this.minValue, speedUnits);
            this.maxValue = Math.max(this.maxValue, speedUnits);
            this.sampleCount++;

            elapsed = nowMs - this.windowStart;
            // A window closes after at least 500 ms once it has 50 samples, or at 1000 ms
            // regardless; a window closed only by time with fewer samples sets rateScale back to
            // 1.0.
            if (elapsed >= 500 && (this.sampleCount >= 50 || elapsed >= 1000)) {
                boolean useOk = this.sampleCount >= 50;
                int target = Math.max(1440, velocity) + midi;
                int conservativeTarget = midi - 1440;
                if (conservativeTarget < 0) conservativeTarget = 0;

                double adjustedSum = 1.0d;
                // For example, with midi 1000 and velocity 500 the target is 2440, and a minValue
                // of 4840 gives a ratio of 0.1 and a scale of 1.1; with midi 3000 the lower target
                // is 1560, and a maxValue of 360 gives 0.95. Both ratios are capped at 0.2.
                if (useOk && this.minValue > target) {
                    double ratio = (this.minValue - target) / 24000.0d;
                    adjustedSum = 1.0d + (ratio > 0.2d ? 0.2d : ratio);
                } else if (useOk && this.maxValue < conservativeTarget) {
                    double ratio = (conservativeTarget - this.maxValue) / 24000.0d;
                    adjustedSum = 1.0d - (ratio > 0.2d ? 0.2d : ratio);
                }

                this.rateScale = adjustedSum;
                this.active = adjustedSum != 1.0d;
                this.windowStart = nowMs;
                // The next window starts out seeded with the current sample.
                this.sampleCount = 1;
                this.minValue = speedUnits;
                this.maxValue = speedUnits;
            }

            // The scale is dropped once speedUnits is back inside the band: at or below upperBound
            // for a scale above 1, or at or above midi for a scale below 1.
            if (!this.active || (this.rateScale > 1.0d && speedUnits <= this.upperBound) || (this.rateScale < 1.0d && speedUnits >= midi)) {
                this.active = false;
                this.nextAdjust = -1;
                this.budgetFrames = 0;
                this.rateBudget = 0.0d;
                this.smoothedRate = 1.0d;
            } else if (nowMs >= this.nextAdjust) {
                if ((this.smoothedRate - 1.0d) * (this.rateScale - 1.0d) < 0.0d) {
                    this.smoothedRate = 1.0d;
                }
                this.epochCount = this.count;
                this.targetRate = this.rateScale;
                this.nextAdjust = nowMs + 100;
                this.budgetFrames = 240 * 24;
                // The budget is how far speedUnits lies outside the band; for example, speedUnits
                // 2000 against an upperBound of 1240 gives 760.
                this.rateBudget = this.rateScale > 1.0d ? speedUnits - this.upperBound : midi - speedUnits;
            }
        }
    }

    public final double computeRate(long nowMs, int midi, int speedUnits, int velocity, boolean isSuccess) {
        synchronized (this) {
            // A positive velocity is required; a failed sample or a different midi also resets the
            // state and returns the neutral 1.0.
            if (!isSuccess || midi != this.lastId || velocity <= 0) {
                reset();
                return 1.0;
            }

            // Returns 0.0 when a speed-up is targeted, speedUnits is above upperBound, the last
            // update was less than 100 ms ago, and the epoch has expired or its budgets are
            // exhausted.
            if (this.active && this.epochCount == this.count && this.targetRate > 1.0d && speedUnits > this.upperBound) {
                long elapsed = nowMs - this.lastTime;
                if (0 <= elapsed && elapsed < 100 && (nowMs >= this.nextAdjust || velocity > this.budgetFrames || this.rateBudget <= 0.0d)) {
                    return 0.0;
                }
            }

            // Any stale or exhausted condition returns 1.0 and restarts smoothedRate at 1.0.
            if (this.epochCount != this.count ||
                    nowMs >= this.nextAdjust ||
                    velocity > this.budgetFrames ||
                    (this.targetRate > 1.0d && speedUnits <= this.upperBound) ||
                    (this.targetRate < 1.0d && speedUnits >= this.lastId)
            ) {
                this.smoothedRate = 1.0d;
                return 1.0;
            }

            // Each call moves smoothedRate by velocity/24000 without passing targetRate; for
            // example, velocity 480 moves it from 1.0 to 1.02 toward a target of 1.1.
            this.budgetFrames = this.budgetFrames - velocity;
            double next = velocity / 24000.0d;
            if (this.smoothedRate < this.targetRate) {
                double n = this.smoothedRate + next;
                next = Math.min(this.targetRate, n);
            } else {
                double n = this.smoothedRate - next;
                next = Math.max(this.targetRate, n);
            }

            int excess;
            if (next > 1.0d) {
                excess = speedUnits - this.upperBound;
                if (excess < 0) excess = 0;
            } else {
                excess = this.lastId - speedUnits;
                if (excess < 0) excess = 0;
            }
            double budgetAvailable = Math.min(this.rateBudget, excess);

            double rawProcessed;
            if (next > 1.0d) {
                // The rate is capped so that the consumed amount cannot exceed the available
                // budget: with velocity 480 and 5 available, the cap is 480/475, about 1.0105,
                // which is below 1.02 and is chosen; with 760 available, the step of 1.02 stands.
                double effectiveBudget = Math.max(1.0d, velocity - budgetAvailable);
                double v = velocity / effectiveBudget;
                rawProcessed = Math.min(next, v);
            } else {
                double effectiveBudget = velocity + budgetAvailable;
                double v = velocity / effectiveBudget;
                rawProcessed = Math.max(next, v);
            }

            // The difference between velocity and velocity divided by the rate is the budget used;
            // for example, at rate 1.02 and velocity 480 it is about 9.41, leaving about 750.59
            // out of 760.
            double overflow = velocity / rawProcessed;
            double remainingBudget = budgetAvailable - Math.abs(velocity - overflow);
            if (remainingBudget < 0.0d) remainingBudget = 0.0d;

            this.rateBudget = remainingBudget;
            this.smoothedRate = rawProcessed;
            return rawProcessed;
        }
    }
}

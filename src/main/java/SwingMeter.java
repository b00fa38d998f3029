/*
 * Runs one golf shot's swing meter: club choice, the power and accuracy meters, the result tier,
 * and the distance and sideways curve that follow from them. handleKey moves the state field on
 * key presses, and tick moves it once per frame; render draws whatever that state shows. In one
 * shot the state goes from 0 (club choice) to 2 (aim), to 4 and 5 (fill and drain power), to 6
 * (accuracy sweep) and to 12 (result), and then settles at 8. computeDistance and curveOffset read
 * the power, aimOffset and tier that this sequence leaves behind. Much state is shared with Game,
 * above all activeStats, mapView, skillLevel, swingControlMode and playState.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SwingMeter {
    private Game game;
    public int tier;
    /**
     * clubNames and clubTypes are parallel arrays indexed by clubIndex; the shown code sets
     * clubIndex to 0 only briefly, inside selectClub.
     */
    public static final String[] clubNames = new String[]{"", "W1", "W3", "W5", "IRON2", "IRON3", "IRON4", "IRON5", "IRON6", "IRON7", "IRON8", "IRON9", "PW", "SW", "PUTTER", "PUTTER"};
    public static final byte[] clubTypes = new byte[]{0, 3, 3, 3, 1, 1, 1, 1, 1, 1, 1, 1, 2, 2, 4, 4};
    /**
     * Within a row, a club's yardage sits at column clubIndex - 1.
     */
    public static final short[] clubDistances = new short[]{270, 250, 220, 205, 195, 185, 170, 165, 155, 140, 130, 120, 100, 34, 10, 260, 240, 210, 195, 185, 175, 160, 155, 145, 135, 125, 115, 95, 34, 10, 250, 230, 200, 185, 175, 165, 155, 150, 140, 130, 120, 110, 90, 34, 10, 230, 210, 190, 170, 165, 155, 150, 140, 135, 120, 110, 105, 85, 34, 10};
    public int clubIndex;
    public int clubType;
    public int lowShot;
    public int strokes = 0;
    public int power;
    public int aimOffset;
    public int meterValue;
    public boolean rising = false;
    public boolean stopped = false;
    /**
     * Full scale of the power meter. It is also the width in pixels of the drawn bar, so a power
     * of 80 fills it completely.
     */
    private final int maxPower = 80;
    private int frame = 0;
    public static Image meterImage;
    public int strokeCount;
    public int targetDistance;
    /**
     * The shown code uses the values 0, 2, 4, 5, 6, 8, 11 and 12, and tick handles only 2, 4, 5, 6
     * and 12.
     */
    public int state;
    int hintPercent;
    /**
     * Ascending pixel thresholds that drawHint uses to raise the hint marker as the hinted power
     * grows.
     */
    static byte[] meterSteps;

    /**
     * game.mapView must already exist here, because updateTargetDistance reads the ball and goal
     * positions from it.
     */
    SwingMeter(final Game game) {
        this.game = game;
        this.clubIndex = 1;
        this.clubType = SwingMeter.clubTypes[this.clubIndex];
        this.strokeCount = 0;
        this.power = 0;
        this.aimOffset = 0;
        this.meterValue = 0;
        this.updateTargetDistance();
        this.state = 0;
        game.swingControlMode = 0;
    }

    /**
     * The yardage is doubled, which matches updateTargetDistance halving the map distance. With
     * yardage 270 and full power 80, the result is 270 * 2 * 80 / 80 = 540.
     */
    public int computeDistance() {
        // clubDistances holds 4 rows of 15 yardages, and the row is picked by 5 - activeStats[0], so
        // activeStats[0] must be 2..5 to stay in bounds. For example, activeStats[0]=5 with clubIndex 1 reads
        // index 0 (270), and activeStats[0]=2 with clubIndex 13 reads index 57 (85).
        int distance = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1] * 2 * this.power / this.maxPower;
        // A low shot keeps 30 percent of the distance; at the same numbers this gives 270 * 2 * 80
        // * 3 / 80 / 10 = 162.
        if (this.lowShot == 1 && !Flags.inputLocked) {
            distance = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1] * 2 * this.power * 3 / this.maxPower / 10;
        }
        if (!Flags.inputLocked) {
            // slowFactor is a percentage, so 100 leaves the value unchanged.
            distance = distance * this.game.mapView.slowFactor / 100;
        }
        // Tiers 3 and 4 lose 10 and 20 percent; tiers 1 and 2, and the unset tier 0, keep the full
        // distance.
        switch (this.tier) {
            case 3: {
                distance = distance * 9 / 10;
                break;
            }
            case 4: {
                distance = distance * 8 / 10;
                break;
            }
        }
        // A swing with zero power, or a negative result, still moves the ball 8.
        if (distance <= 0) {
            distance = 8;
        }
        return distance;
    }

    /**
     * Returns the sideways curve for the result tier. Its sign follows aimOffset, and an offset of
     * exactly 0 counts as negative, so tier 4 with aimOffset 0 gives -10.
     */
    public int curveOffset() {
        int c = 0;
        switch (this.tier) {
            case 1: {
                c = 0;
                break;
            }
            case 2: {
                c = 0;
                break;
            }
            case 3: {
                c = (this.aimOffset <= 0) ? -5 : 5;
                break;
            }
            case 4: {
                c = (this.aimOffset <= 0) ? -10 : 10;
                break;
            }
        }
        return c;
    }

    /**
     * Runs once per frame. Each meter moves by computePowerRate, so rough terrain and the stats
     * change how fast a swing plays out.
     */
    public void tick(final Graphics g) {
        if (Flags.inputLocked) {
            return;
        }
        if (this.state == 2) {
            // The course-208 mode skips this, and there the tipIndex and hold counters are left
            // alone.
            if (this.game.tipsOn && this.game.playState != 208) {
                if (this.game.skillLevel <= 0) {
                    // When the button bit for the current skillLevel is released, the matching
                    // tipIndex is set once and the hold counters are cleared. The != check keeps
                    // later frames from clearing them again.
                    if ((this.game.tipsShown & 0x2) == 0x0 && this.game.tipIndex != 1) {
                        this.game.tipIndex = 1;
                        this.game.tipFrame = 0;
                        this.game.heldKeyCode = 0;
                        this.game.keyAction = 0;
                    }
                }
                else if (this.game.skillLevel <= 1) {
                    if ((this.game.tipsShown & 0x4) == 0x0 && this.game.tipIndex != 2) {
                        this.game.tipIndex = 2;
                        this.game.tipFrame = 0;
                        this.game.heldKeyCode = 0;
                        this.game.keyAction = 0;
                    }
                }
                else if ((this.game.tipsShown & 0x8) == 0x0 && this.game.tipIndex != 3) {
                    this.game.tipIndex = 3;
                    this.game.tipFrame = 0;
                    this.game.heldKeyCode = 0;
                    this.game.keyAction = 0;
                }
            }
        }
        else if (this.state == 4) {
            // In mode 1 the meter may overshoot up to 96 and stays in state 4 until a key arrives.
            // In mode 0, reaching 80 turns it over into draining.
            this.meterValue += this.computePowerRate();
            if (this.game.swingControlMode == 1) {
                if (this.meterValue >= 96) {
                    this.meterValue = 96;
                }
                this.rising = false;
            }
            else if (this.meterValue >= this.maxPower) {
                this.state = 5;
                this.meterValue = this.maxPower;
                this.rising = false;
            }
            // This caps power at maxPower: a meterValue of 96 gives 96 - 16 = 80.
            this.power = this.meterValue - ((this.meterValue > this.maxPower) ? (this.meterValue - this.maxPower) : 0);
        }
        else if (this.state == 5) {
            this.meterValue -= this.computePowerRate();
            // Draining to empty with no stop press returns the swing to aiming, with power 0.
            if (this.meterValue <= 0) {
                this.meterValue = 0;
                this.power = 0;
                this.state = 2;
            }
            this.power = this.meterValue;
        }
        else if (this.state == 6) {
            // The sweep starts from the stopped power level. If rising is still true, it climbs to
            // 80 first and then falls.
            this.meterValue += (this.rising ? this.computePowerRate() : (-this.computePowerRate()));
            if (this.meterValue >= this.maxPower) {
                this.meterValue = this.maxPower;
                this.rising = false;
            }
            // aimOffset follows the sweep, and once it falls past -10 without a key press, the
            // result is forced as a miss.
            this.aimOffset = this.meterValue;
            if (this.aimOffset < -10) {
                this.state = 12;
            }
        }
        else if (this.state == 12) {
            // Result: the tier comes from the stopped offset. Any offset outside -10..10 cuts
            // power to 8, whatever the fill was.
            this.tier = this.tierFor(this.aimOffset);
            if (this.aimOffset > 10 || this.aimOffset < -10) {
                this.power = 8;
            }
            // tick has no branch for 8, so the meter stays there until other code changes the
            // state.
            this.state = 8;
        }
    }

    /**
     * Every key is ignored while Flags.inputLocked is set, just as in tick.
     */
    public void handleKey(int keyCode) {
        if (Flags.inputLocked) {
            return;
        }
        // In mode 1, key 5 acts as key 2. In state 2 that starts the fill. In state 4 it is not
        // the stop key 1, so it releases the meter into draining.
        if (this.game.swingControlMode == 1 && keyCode == 5 && (this.state == 2 || this.state == 4)) {
            keyCode = 2;
        }
        switch (this.state) {
            case 0: {
                // A low shot is chosen for club 13 when 30 percent of its yardage already goes
                // past the target; for example 85 * 3 / 10 = 25 is more than a target of 20.
                if (keyCode == 5) {
                    this.state = 2;
                    this.aimOffset = 0;
                    this.lowShot = 0;
                    if (this.game.playState != 208) {
                        if (this.clubIndex == 13 && SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1] * 3 / 10 > this.targetDistance) {
                            this.lowShot = 1;
                        }
                    }
                    else if (Trig.distance(this.game.mapView.ballX, this.game.mapView.ballY, this.game.mapView.goalX, this.game.mapView.goalY) < 20) {
                        // In playState 208, a ball within 20 map units of the goal gets a low
                        // shot.
                        this.lowShot = 1;
                    }
                    this.updateHint();
                }
                else {
                    if (this.game.playState == 208) {
                        return;
                    }
                    // Keys 9 and 8 step through clubs 1..13 and wrap around at both ends, so club
                    // 14 is never reached by stepping. Any other key leaves the club unchanged.
                    if (keyCode == 9) {
                        this.game.miniMap.setPhase(0);
                        if (this.clubIndex == 1) {
                            this.clubIndex = 13;
                        }
                        else {
                            --this.clubIndex;
                        }
                    }
                    else {
                        if (keyCode != 8) {
                            return;
                        }
                        this.game.miniMap.setPhase(1);
                        if (this.clubIndex == 13) {
                            this.clubIndex = 1;
                        }
                        else {
                            ++this.clubIndex;
                        }
                    }
                    this.clubType = SwingMeter.clubTypes[this.clubIndex];
                    // Aim is reset after a club change unless skillLevel is 2. The camera and zoom
                    // are refreshed either way.
                    if (this.game.skillLevel != 2) {
                        this.game.mapView.resetAim();
                    }
                    this.game.mapView.centerOnAim();
                    this.game.mapView.updateLie();
                }
                break;
            }
            case 2: {
                // Any key in the aim state gets the next sweep ready to climb first and clears the
                // stopped flag.
                this.rising = true;
                this.stopped = false;
                // Starts the power fill. It returns at once, so the same key cannot also change
                // the aim.
                if ((this.game.swingControlMode == 0 && keyCode == 5) || (this.game.swingControlMode == 1 && keyCode == 2)) {
                    this.state = 4;
                    return;
                }
                // Key 6 cancels the swing: the meter and held keys are cleared, club choice
                // resumes, and game.finished is set.
                if (keyCode == 6) {
                    this.meterValue = 0;
                    this.power = 0;
                    this.game.keyAction = 0;
                    this.game.heldKeyCode = 0;
                    this.state = 0;
                    this.game.finished = true;
                }
                else if (keyCode == 10) {
                    // Key 10 toggles the low shot and recomputes the hint, because the hint
                    // depends on the reduced yardage.
                    this.game.heldKeyCode = 0;
                    this.lowShot = ((this.lowShot == 0) ? 1 : 0);
                    this.updateHint();
                }
                // Only at skillLevel 0 can keys 3 and 4 set the aim by hand, kept within -10..10.
                if (this.game.skillLevel == 0) {
                    if (keyCode == 3) {
                        ++this.aimOffset;
                    }
                    else if (keyCode == 4) {
                        --this.aimOffset;
                    }
                    if (this.aimOffset < -10) {
                        this.aimOffset = -10;
                        return;
                    }
                    if (this.aimOffset > 10) {
                        this.aimOffset = 10;
                        return;
                    }
                    break;
                }
                else {
                    break;
                }
            }
            case 4: {
                // Stopping the meter while it fills or drains jumps straight to the result (12)
                // when skillLevel is 0. Otherwise it moves on to the accuracy sweep (6).
                if ((this.game.swingControlMode == 0 && keyCode == 5) || (this.game.swingControlMode == 1 && keyCode == 1)) {
                    this.state = ((this.game.skillLevel == 0) ? 12 : 6);
                }
                else if (this.game.swingControlMode == 1) {
                    // In mode 1, any key other than stop while filling sends the meter into
                    // draining and marks it as stopped.
                    this.state = 5;
                    this.stopped = true;
                    return;
                }
                break;
            }
            case 5: {
                // The stop key also works while draining, with the same choice between the result
                // and the sweep.
                if ((this.game.swingControlMode == 0 && keyCode == 5) || (this.game.swingControlMode == 1 && keyCode == 1)) {
                    this.state = ((this.game.skillLevel == 0) ? 12 : 6);
                    break;
                }
                break;
            }
            case 6: {
                // The second press locks the accuracy offset; tick then turns it into a tier.
                if ((this.game.swingControlMode == 0 && keyCode == 5) || (this.game.swingControlMode == 1 && keyCode == 1)) {
                    this.state = 12;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Prepares the next shot. It measures the new target distance before choosing a club from it.
     */
    public void reset() {
        this.game.mapView.aimChanged = false;
        this.state = 0;
        this.power = 0;
        this.aimOffset = 0;
        this.meterValue = 0;
        this.tier = 0;
        this.updateTargetDistance();
        // In playState 208, the club is always 14.
        if (this.game.playState == 208) {
            this.clubIndex = 14;
            this.clubType = SwingMeter.clubTypes[this.clubIndex];
        }
        else {
            if (this.clubIndex == 14) {
                this.clubIndex = 1;
            }
            // Tile type 4 always gets club 13 (SW), and other tiles get the club that selectClub
            // picks for the target distance.
            if (this.game.mapView.tileType == 4) {
                this.clubIndex = 13;
            }
            else {
                this.selectClub(this.targetDistance);
            }
            this.clubType = SwingMeter.clubTypes[this.clubIndex];
            this.game.mapView.updateLie();
        }
    }

    /**
     * Halves the map distance; for example, 300 map units give a target of 150.
     */
    public void updateTargetDistance() {
        this.targetDistance = Trig.distance(this.game.mapView.ballX, this.game.mapView.ballY, this.game.mapView.goalX, this.game.mapView.goalY) / 2;
    }

    /**
     * Bands by absolute offset: up to 1 gives tier 1, up to 4 tier 2, up to 8 tier 3, and anything
     * larger tier 4. For example, -6 gives tier 3.
     */
    public int tierFor(final int offset) {
        int tier = 0;
        if (offset <= 1 && offset >= -1) {
            tier = 1;
        }
        else if (offset <= 4 && offset >= -4) {
            tier = 2;
        }
        else if (offset <= 8 && offset >= -8) {
            tier = 3;
        }
        else {
            tier = 4;
        }
        return tier;
    }

    /**
     * Uses ballController's ball position for the tile check, while the rest of this class reads
     * mapView's.
     */
    public void selectClub(final int distance) {
        this.clubIndex = 0;
        // When the ball lies on a type-5 tile, club 14 is chosen and the yardage search is
        // skipped.
        if (this.game.mapView.tileTypeAt(this.game.ballController.ballX, this.game.ballController.ballY) == 5) {
            this.clubIndex = 14;
            this.clubType = SwingMeter.clubTypes[this.clubIndex];
            return;
        }
        // pick the longest club that does not overshoot the distance
        for (int i = 1; i < 15; ++i) {
            // The loop stops at the first club shorter than the distance and takes the one before
            // it. In row 0 a distance of 200 stops at 195 and picks clubIndex 4 (205 yards).
            if (SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + i - 1] < distance) {
                if (i > 1) {
                    this.clubIndex = i - 1;
                }
                else {
                    this.clubIndex = 1;
                }
                break;
            }
        }
        // If no club is shorter than the distance, as with a distance of 10 or less, club 13 is
        // used.
        if (this.clubIndex == 0) {
            this.clubIndex = 13;
        }
        this.clubType = SwingMeter.clubTypes[this.clubIndex];
        this.game.mapView.updateLie();
    }

    /**
     * The meter speed starts at 2. It is adjusted by terrain and by activeStats[1], clamped to 1..4,
     * then either replaced by an activeStats[3] value on terrain 5 or nudged by activeStats[2] over a type-5
     * tile. It always gets +2 at the end, so the result is in 3..6.
     */
    int computePowerRate() {
        int r = 2;
        if (this.game.skillLevel == 0) {
            r = 2;
        }
        else if (this.game.skillLevel == 1) {
            r = 2;
        }
        // Example: tile type 4 with activeStats[1] at 2 gives 2 + 2 + 1 = 5, which is clamped to
        // 4. Off a type-5 tile and aim, that becomes 6.
        if (this.game.mapView.tileType == 3 || this.game.mapView.tileType == 8) {
            ++r;
        }
        else if (this.game.mapView.tileType == 4) {
            r += 2;
        }
        if (this.game.activeStats[1] > 4) {
            --r;
        }
        else if (this.game.activeStats[1] < 3) {
            ++r;
        }
        if (r < 1) {
            r = 1;
        }
        if (r > 4) {
            r = 4;
        }
        if (this.game.mapView.tileType == 5) {
            if (this.game.activeStats[3] == 5) {
                r = 1;
            }
            else if (this.game.activeStats[3] == 4) {
                r = 2;
            }
            else if (this.game.activeStats[3] == 3) {
                r = 3;
            }
            else if (this.game.activeStats[3] == 2) {
                r = 4;
            }
            // If activeStats[3] is outside 2..5, the rate clamped earlier is kept before +2 is added.
            r += 2;
        }
        else {
            if (this.game.mapView.tileTypeAt(this.game.mapView.aimX, this.game.mapView.aimY) == 5) {
                if (this.game.activeStats[2] >= 5) {
                    --r;
                }
                else if (this.game.activeStats[2] <= 2) {
                    ++r;
                }
            }
            // The +2 here keeps the rate at least 3 on both branches.
            r += 2;
        }
        return r;
    }

    int clampNonNegative(final int value) {
        if (value < 0) {
            return 0;
        }
        return value;
    }

    /**
     * Draws the meter frame, the power fill, the position marker, the hint, the accuracy window
     * and the yardage labels. Each part is cut from meterImage by a clip rectangle.
     */
    public void render(final Graphics graphics) {
        final int meterX = 20;
        final int meterY = 171;
        // Nothing is drawn before aiming or in state 11.
        if (this.state >= 2) {
            if (this.state == 11) {
                return;
            }
            graphics.setClip(meterX, meterY, 97, 18);
            graphics.drawImage(SwingMeter.meterImage, meterX, meterY - 10, 0);
            // The fill grows from the right end: its left edge is at meterX + 3 + 80 - power, so
            // power 80 starts it at meterX + 3 with width 80.
            if (this.clampNonNegative(this.power) != 0) {
                graphics.setClip(meterX + 3 + (80 - this.clampNonNegative(this.power)), meterY + 3, this.clampNonNegative(this.power), 10);
                graphics.drawImage(SwingMeter.meterImage, meterX + 3, meterY + 3, 0);
            }
            int p;
            // The two terms add up to aimOffset for either sign, so during the sweep the marker
            // follows aimOffset itself, negative values included.
            if (this.state >= 6) {
                p = this.clampNonNegative(this.aimOffset) + ((this.aimOffset < 0) ? this.aimOffset : 0);
            }
            else if (this.game.skillLevel == 0 && this.state == 2) {
                p = this.aimOffset;
            }
            else {
                p = this.clampNonNegative(this.power);
            }
            if (p > this.maxPower) {
                p = this.maxPower;
            }
            // The marker is a 7-pixel sprite centred on the same 80 - p position as the fill edge.
            // It is taken from x offset 89 in meterImage.
            graphics.setClip(meterX + 3 + (80 - p) - 3, meterY + 15, 7, 5);
            graphics.drawImage(SwingMeter.meterImage, meterX + 3 + (80 - p) - 3 - 89, meterY + 15, 0);
            this.drawHint(graphics, meterX, meterY, this.hintPercent);
            // The green accuracy window is drawn while aiming in state 2 with skillLevel 0. It is
            // also drawn during a falling sweep whose offset is at most 10, when skillLevel is
            // non-zero.
            if (!((this.aimOffset > 10 || this.state < 6 || this.rising || this.game.skillLevel == 0) && (this.game.skillLevel != 0 || this.state != 2))) {
                // The window runs 10 - aimOffset pixels. For example, aimOffset 4 gives 6 pixels,
                // and the 21-pixel clip limits it to 20 pixels at aimOffset -10.
                final int offset = 10 - this.aimOffset;
                graphics.setClip(meterX + 73, meterY + 11, 21, 2);
                graphics.setColor(0, 255, 0);
                graphics.drawLine(meterX + 73, meterY + 11, meterX + 73 + offset, meterY + 11);
                graphics.drawLine(meterX + 73, meterY + 12, meterX + 73 + offset, meterY + 12);
            }
            // Resets the clip to the whole screen so the text labels are not cut off.
            graphics.setClip(0, 0, 176, 204);
            // club distance label, centred over the meter start
            int yards = SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1];
            if (this.lowShot == 1 && !Flags.inputLocked) {
                yards = yards * 3 / 10;
            }
            // This first call, with no Graphics, is used only for its returned width, so that the
            // label can be centred on meterX.
            final int labelWidth = this.game.textRenderer.drawText("" + yards + "Y", 0, 0, 0, null);
            this.game.textRenderer.drawText("" + yards + "Y", meterX - labelWidth / 2, meterY - 12, 0, graphics);
            this.game.textRenderer.drawText("0", meterX + 80, meterY - 1, 0, graphics);
        }
    }

    /**
     * pct is a percentage of full power, taken from hintPercent.
     */
    void drawHint(final Graphics g, final int meterX, final int meterY, int pct) {
        // At skillLevel 2 or higher, no hint is drawn.
        if (this.game.skillLevel >= 2) {
            return;
        }
        if (this.game.mapView.slowFactor > 0) {
            // The hint is scaled by the inverse of slowFactor, so the marker points at the power
            // that reaches the aim point after scaling.
            pct = pct * 100 / this.game.mapView.slowFactor;
        }
        // The capped percentage is turned into meter pixels, from 0 to 80.
        if (pct > 100) {
            pct = 100;
        }
        pct = this.clampNonNegative(80 * pct / 100);
        int stepsPassed = 0;
        // Counts how many thresholds are at or below the pixel value, between 0 and 7. For
        // example, 40 pixels passes 20 and 40, giving 2.
        while (stepsPassed < SwingMeter.meterSteps.length && SwingMeter.meterSteps[stepsPassed] <= pct) {
            ++stepsPassed;
        }
        // Turns the count into a vertical offset from 10 down to 3, so more power draws the marker
        // higher and its stem longer. With a count of 2, the offset is 8, the marker sits at
        // meterY + 2 and the stem is 5 pixels long.
        stepsPassed = 10 - stepsPassed;
        final int markerX = meterX + (80 - pct - 2 + 3);
        final int markerY = meterY + (stepsPassed - 6);
        g.setClip(markerX, markerY, 5, 6);
        // The hint sprite comes from x offset 82 in meterImage.
        g.drawImage(SwingMeter.meterImage, markerX - 82, markerY, 0);
        g.setClip(0, 0, 176, 208);
        // The stem is drawn below the sprite, with black outer lines and a blue centre.
        g.setColor(0);
        g.drawLine(markerX + 1, markerY + 6, markerX + 1, markerY + 6 + 13 - stepsPassed);
        g.drawLine(markerX + 3, markerY + 6, markerX + 3, markerY + 6 + 13 - stepsPassed);
        g.setColor(0, 0, 255);
        g.drawLine(markerX + 2, markerY + 6, markerX + 2, markerY + 6 + 13 - stepsPassed);
    }

    /**
     * The hint is the percentage of full power that the meter would need to reach the current
     * distance with this club.
     */
    private void updateHint() {
        // Normal play compares mapView.distance with twice the yardage, so a distance of 200 with
        // a 200-yard club gives 50. A low shot divides by 30 percent of the yardage instead.
        if (this.game.playState != 208) {
            if (this.lowShot == 0) {
                this.hintPercent = this.game.mapView.distance * 50 / SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1];
            }
            else {
                this.hintPercent = this.game.mapView.distance * 500 / SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1] / 3;
            }
        }
        else if (this.lowShot == 0) {
            // In playState 208, targetDistance is compared with the yardage itself; for example, 3
            // with the 10-yard putter gives 30, or 100 for a low shot.
            this.hintPercent = this.targetDistance * 100 / SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1];
        }
        else {
            this.hintPercent = this.targetDistance * 1000 / SwingMeter.clubDistances[(5 - this.game.activeStats[0]) * 15 + this.clubIndex - 1] / 3;
        }
    }

    static {
        // meterImage must be loaded before render runs, because every meter part is drawn from it.
        SwingMeter.meterImage = null;
        SwingMeter.meterSteps = new byte[]{20, 40, 53, 61, 67, 70, 73};
    }
}

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends Canvas implements Runnable {
    public byte gameMode = 0;
    public byte confirmSound = 0;
    public byte phase = 0;
    public byte browseMusic = 0;
    public byte clubSelectMusic = 0;
    public byte gearLevel = 0;
    public byte cursorRow = 0;
    public byte cursorCol = 0;
    public byte fireCount = 0;
    public byte kickState = 0;
    public byte mode = 0;
    public int animFrame;
    MenuPanel textRenderer;
    MiniMap board;
    MapView board2;
    ScrollingLandscape hud;
    Flags avatar;
    BallController cursor2;
    SwingMeter countdown3;
    private long currentTime;
    private long startTime;
    public boolean canContinue = false;
    /**
     * 18 entries with values from 3 to 5, summing to 71. It is static final, but its contents can
     * still be changed through the array reference.
     */
    public static final byte[] parTable = {4, 5, 4, 3, 5, 4, 3, 4, 4, 4, 4, 4, 4, 3, 5, 4, 3, 4};
    /**
     * Fixed at 72 entries, and playerOrder at 2. Neither array is resized elsewhere in this class.
     */
    public byte[] cellState = new byte[72];
    public int bonusIndex;
    /**
     * Passed to avatar.loadClubs in step 10 of the default table, so a change must happen before
     * that step runs.
     */
    public int clubTarget = 10;
    public int[] playerOrder = new int[2];
    public boolean firstRoundDone = false;
    /**
     * Shared by all instances. It is null until readStrings runs and is reset to null by
     * releaseStrings.
     */
    static String[] strings = null;

    /**
     * Drops every shared image, table and sound so the collector can reclaim them. System.gc()
     * runs between batches to free memory in stages rather than all at once.
     */
    public void releaseResources() {
        MenuPanel.backgroundImage = null;
        MenuPanel.panelImage = null;
        MenuPanel.fontImageThird = null;
        MenuPanel.fontImageMain = null;
        MenuPanel.fontImageFourth = null;
        MenuPanel.fontImageAlt = null;
        MiniMap.overlayImage = null;
        MiniMap.frameImage = null;
        MiniMap.markerImage = null;
        MiniMap.tileMap = (int[][]) null;
        MiniMap.pixels = null;
        MiniMap.iconImage = null;
        Flags.palette = null;
        System.gc();
        MiniMap.targetImage = null;
        MiniMap.markerImage = null;
        MapView.screenGraphics = null;
        MapView.tilesetImage = null;
        MapView.tileset = null;
        MapView.tileGrid = (short[][]) null;
        MapView.greenMap = (byte[][]) null;
        MapView.hudImage = null;
        MapView.pathDistances = (int[][]) null;
        MapView.pathXs = (int[][]) null;
        MapView.pathYs = (int[][]) null;
        System.gc();
        BallController.pathPoints = (short[][]) null;
        BallController.trajectory = (int[][]) null;
        MiniMap.blastImage = null;
        MiniMap.cannonImage = null;
        BallController.sprites = null;
        // The loop clears exactly 11 slots, so landImages must have at least that many whenever it
        // is non-null.
        if (ScrollingLandscape.landImages != null) {
            for (int i = 0; i < 11; i++) {
                ScrollingLandscape.landImages[i] = null;
            }
            ScrollingLandscape.landImages = null;
        }
        SwingMeter.meterImage = null;
        MapView.ringRadii = null;
        MapView.ringDepths = null;
        System.gc();
        ScrollingLandscape.landImage = null;
        MiniMap.mapImage = null;
        // Also frees Sprite.images and Sprite.sprites. loadMapData and the sprite image steps must
        // run again before those are used.
        releaseStrings();
        // A failure while freeing the sound is ignored so teardown always completes.
        try {
            GameUtils.freeSound((byte) 0);
        } catch (Exception e) {
        }
    }

    /**
     * Runs one loading step chosen by suffix. resource 0x66 picks the first table and any other
     * value picks the default table. Suffixes with no case do nothing but still update the
     * progress bar.
     */
    public void loadAsset(Graphics g, int resource, int suffix) {
        try {
            switch (resource) {
                case 0x66:
                    switch (suffix) {
                        case 0:
                            // Step 0 of both tables tears everything down first, so the steps that
                            // follow start from released state.
                            releaseResources();
                            break;

                        case 1:
                            gameMode = GameUtils.loadSound("/title.mid", 2448);
                            break;

                        case 3:
                            browseMusic = GameUtils.loadSound("/browse.mid", 291);
                            break;

                        case 5:
                            if (MenuPanel.panelImage == null) {
                                MenuPanel.panelImage = Image.createImage("/x.png");
                            }
                            break;

                        case 6:
                            if (MenuPanel.fontImageMain == null) {
                                MenuPanel.fontImageMain = Image.createImage("/f2.png");
                            }
                            break;

                        case 7:
                            if (MenuPanel.fontImageAlt == null) {
                                MenuPanel.fontImageAlt = Image.createImage("/f1.png");
                            }
                            break;

                        // Same two-image patch as the default table's step 27: 391 bytes of
                        // /f1.png, with 10 bytes at offset 97 replaced from headerBytes.
                        case 8:
                            byte[] temp = new byte[391];
                            java.io.InputStream is = getClass().getResourceAsStream("/f1.png");
                            is.read(temp);
                            System.arraycopy(MenuPanel.headerBytes, 0, temp, 97, 10);
                            MenuPanel.fontImageThird = Image.createImage(temp, 0, 391);
                            System.arraycopy(MenuPanel.headerBytes, 10, temp, 97, 10);
                            MenuPanel.fontImageFourth = Image.createImage(temp, 0, 391);
                            is.close();
                            is = null;
                            temp = null;
                            break;

                        case 9:
                            MiniMap.iconImage = Image.createImage("/map1.png");
                            break;

                        case 10:
                            MiniMap.frameImage = Image.createImage("/mapicon.png");
                            break;

                        case 11:
                            MiniMap.markerImage = Image.createImage("/Item_Map.png");
                            break;

                        case 12:
                            confirmSound = GameUtils.loadSound("/comfirm.mid", 221);
                            break;

                        case 13:
                            phase = GameUtils.loadSound("/cancel.mid", 159);
                            break;

                        case 14:
                            loadMapData();
                            break;

                        case 15:
                            // Reads up to 201 bytes of /pal.dat, replacing any existing palette
                            // array. The default table's step 9 does the same.
                            Flags.palette = new byte[201];
                            java.io.DataInputStream dis = new java.io.DataInputStream("/pal.dat".getClass().getResourceAsStream("/pal.dat"));
                            dis.read(Flags.palette);
                            dis.close();
                            dis = null;
                            break;

                        case 16:
                            MiniMap.overlayImage = Image.createImage("/2.png");
                            break;

                        case 17:
                            if (MenuPanel.backgroundImage == null) {
                                MenuPanel.backgroundImage = Image.createImage("/splash.png");
                            }
                            break;

                        // Needs strings loaded, by step 14 or readStrings, because it takes a file
                        // name from strings[222]. It also replaces Sprite.images with a
                        // single-slot array.
                        case 34:
                            Sprite.images = new Image[1];
                            Sprite.images[0] = Image.createImage(new StringBuffer().append("/").append(strings[222]).toString());
                            break;
                    }
                    break;

                default:
                    switch (suffix) {
                        case 0:
                            releaseResources();
                            break;

                        case 1:
                            MapView.spriteImage = Image.createImage("/tile.png");
                            break;

                        case 2:
                            MiniMap.frameImage = Image.createImage("/mapicon.png");
                            break;

                        case 3:
                            board2.loadTileset();
                            break;

                        // Allocates an off-screen image of the world size. MapView.worldWidth and
                        // worldHeight must already be set, since zero or negative sizes make
                        // createImage throw.
                        case 4:
                            MapView.tilesetImage = Image.createImage(MapView.worldWidth, MapView.worldHeight);
                            MapView.screenGraphics = MapView.tilesetImage.getGraphics();
                            break;

                        case 5:
                            MiniMap.blastImage = Image.createImage("/club.png");
                            break;

                        case 6:
                            ScrollingLandscape.landImage = Image.createImage("/714.png");
                            break;

                        case 7:
                            MenuPanel.fontImageAlt = Image.createImage("/f1.png");
                            break;

                        case 8:
                            browseMusic = GameUtils.loadSound("/browse.mid", 291);
                            break;

                        case 9:
                            Flags.palette = new byte[201];
                            java.io.DataInputStream dis = new java.io.DataInputStream("/pal.dat".getClass().getResourceAsStream("/pal.dat"));
                            dis.read(Flags.palette);
                            dis.close();
                            dis = null;
                            break;

                        // Allocates Sprite.images fresh with three slots before loading clubs. Any
                        // images already held there are dropped, and steps 34 and 35 fill slots 1
                        // and 2 afterwards.
                        case 10:
                            Sprite.images = new Image[3];
                            avatar.loadClubs(clubTarget);
                            break;

                        case 11:
                            MenuPanel.fontImageMain = Image.createImage("/f2.png");
                            break;

                        case 12:
                            cursorRow = GameUtils.loadSound("/swing.wav", 1800);
                            break;

                        case 13:
                            MiniMap.cannonImage = Image.createImage("/dir.png");
                            break;

                        case 14:
                            this.mode = GameUtils.loadSound("/sand.mid", 106);
                            break;

                        case 15:
                            MiniMap.mapImage = Image.createImage("/p.png");
                            break;

                        case 16:
                            clubSelectMusic = GameUtils.loadSound("/club_select.mid", 123);
                            break;

                        case 17:
                            MiniMap.markerImage = Image.createImage("/Item_Map.png");
                            break;

                        case 18:
                            MenuPanel.panelImage = Image.createImage("/x.png");
                            break;

                        case 19:
                            MiniMap.overlayImage = Image.createImage("/2.png");
                            break;

                        case 20:
                            cursorCol = GameUtils.loadSound("/inhole.mid", 211);
                            break;

                        case 21:
                            MiniMap.targetImage = Image.createImage("/1.png");
                            break;

                        case 22:
                            confirmSound = GameUtils.loadSound("/comfirm.mid", 221);
                            break;

                        case 23:
                            MapView.hudImage = Image.createImage("/people.png");
                            break;

                        case 24:
                            BallController.sprites = Image.createImage("/ball.png");
                            break;

                        case 25:
                            BallController.pathPoints = new short[800][2];
                            break;

                        case 26:
                            BallController.trajectory = new int[130][2];
                            break;

                        // Reads the first 391 bytes of /f1.png and patches 10 bytes at offset 97
                        // twice, once with headerBytes[0..9] and once with headerBytes[10..19].
                        // This yields two extra images from one file, so headerBytes must hold at
                        // least 20 bytes.
                        case 27:
                            byte[] temp = new byte[391];
                            java.io.InputStream is = getClass().getResourceAsStream("/f1.png");
                            is.read(temp);
                            System.arraycopy(MenuPanel.headerBytes, 0, temp, 97, 10);
                            MenuPanel.fontImageThird = Image.createImage(temp, 0, 391);
                            System.arraycopy(MenuPanel.headerBytes, 10, temp, 97, 10);
                            MenuPanel.fontImageFourth = Image.createImage(temp, 0, 391);
                            is.close();
                            is = null;
                            temp = null;
                            break;

                        case 28:
                            gearLevel = GameUtils.loadSound("/putter.mid", 176);
                            break;

                        case 29:
                            kickState = GameUtils.loadSound("/water.wav", 1644);
                            break;

                        case 30:
                            ScrollingLandscape.loadImages();
                            break;

                        case 31:
                            SwingMeter.meterImage = Image.createImage("/bar2.png");
                            break;

                        case 32:
                            fireCount = GameUtils.loadSound("/ob.wav", 1560);
                            break;

                        case 33:
                            loadMapData();
                            break;

                        // Writes into the 3-slot array made by step 10, so step 10 must run first.
                        // Step 34 of the 0x66 table makes a 1-slot array, and steps 34 and 35 here
                        // would then fail.
                        case 34:
                            Sprite.images[1] = Image.createImage(new StringBuffer().append("/").append(strings[223]).toString());
                            break;

                        case 35:
                            Sprite.images[2] = Image.createImage(new StringBuffer().append("/").append(strings[224]).toString());
                            break;

                        case 37:
                            phase = GameUtils.loadSound("/cancel.mid", 159);
                            break;

                        // Both tables hold 81 entries indexed 1 to 80 and index 0 stays 0. Radii
                        // never decrease, from 4 up to 84, and depths rise from 6, so any edit
                        // should keep that ordering.
                        case 38:
                            MapView.ringRadii = new byte[81];
                            MapView.ringDepths = new byte[81];
                            MapView.ringRadii[1] = 4;
                            MapView.ringDepths[1] = 6;
                            MapView.ringRadii[2] = 4;
                            MapView.ringDepths[2] = 6;
                            MapView.ringRadii[3] = 4;
                            MapView.ringDepths[3] = 6;
                            MapView.ringRadii[4] = 4;
                            MapView.ringDepths[4] = 6;
                            MapView.ringRadii[5] = 4;
                            MapView.ringDepths[5] = 6;
                            MapView.ringRadii[6] = 4;
                            MapView.ringDepths[6] = 6;
                            MapView.ringRadii[7] = 4;
                            MapView.ringDepths[7] = 6;
                            MapView.ringRadii[8] = 4;
                            MapView.ringDepths[8] = 6;
                            MapView.ringRadii[9] = 4;
                            MapView.ringDepths[9] = 6;
                            MapView.ringRadii[10] = 4;
                            MapView.ringDepths[10] = 7;
                            MapView.ringRadii[11] = 4;
                            MapView.ringDepths[11] = 7;
                            MapView.ringRadii[12] = 4;
                            MapView.ringDepths[12] = 7;
                            MapView.ringRadii[13] = 4;
                            MapView.ringDepths[13] = 7;
                            MapView.ringRadii[14] = 4;
                            MapView.ringDepths[14] = 7;
                            MapView.ringRadii[15] = 4;
                            MapView.ringDepths[15] = 7;
                            MapView.ringRadii[16] = 4;
                            MapView.ringDepths[16] = 7;
                            MapView.ringRadii[17] = 4;
                            MapView.ringDepths[17] = 7;
                            MapView.ringRadii[18] = 4;
                            MapView.ringDepths[18] = 7;
                            MapView.ringRadii[19] = 4;
                            MapView.ringDepths[19] = 7;
                            MapView.ringRadii[20] = 4;
                            MapView.ringDepths[20] = 7;
                            MapView.ringRadii[21] = 4;
                            MapView.ringDepths[21] = 7;
                            MapView.ringRadii[22] = 4;
                            MapView.ringDepths[22] = 7;
                            MapView.ringRadii[23] = 4;
                            MapView.ringDepths[23] = 7;
                            MapView.ringRadii[24] = 4;
                            MapView.ringDepths[24] = 7;
                            MapView.ringRadii[25] = 5;
                            MapView.ringDepths[25] = 7;
                            MapView.ringRadii[26] = 5;
                            MapView.ringDepths[26] = 8;
                            MapView.ringRadii[27] = 5;
                            MapView.ringDepths[27] = 8;
                            MapView.ringRadii[28] = 5;
                            MapView.ringDepths[28] = 8;
                            MapView.ringRadii[29] = 5;
                            MapView.ringDepths[29] = 8;
                            MapView.ringRadii[30] = 5;
                            MapView.ringDepths[30] = 8;
                            MapView.ringRadii[31] = 5;
                            MapView.ringDepths[31] = 8;
                            MapView.ringRadii[32] = 5;
                            MapView.ringDepths[32] = 8;
                            MapView.ringRadii[33] = 5;
                            MapView.ringDepths[33] = 8;
                            MapView.ringRadii[34] = 5;
                            MapView.ringDepths[34] = 9;
                            MapView.ringRadii[35] = 5;
                            MapView.ringDepths[35] = 9;
                            MapView.ringRadii[36] = 5;
                            MapView.ringDepths[36] = 9;
                            MapView.ringRadii[37] = 5;
                            MapView.ringDepths[37] = 9;
                            MapView.ringRadii[38] = 5;
                            MapView.ringDepths[38] = 9;
                            MapView.ringRadii[39] = 5;
                            MapView.ringDepths[39] = 9;
                            MapView.ringRadii[40] = 6;
                            MapView.ringDepths[40] = 10;
                            MapView.ringRadii[41] = 6;
                            MapView.ringDepths[41] = 10;
                            MapView.ringRadii[42] = 6;
                            MapView.ringDepths[42] = 10;
                            MapView.ringRadii[43] = 6;
                            MapView.ringDepths[43] = 10;
                            MapView.ringRadii[44] = 6;
                            MapView.ringDepths[44] = 11;
                            MapView.ringRadii[45] = 6;
                            MapView.ringDepths[45] = 11;
                            MapView.ringRadii[46] = 6;
                            MapView.ringDepths[46] = 11;
                            MapView.ringRadii[47] = 6;
                            MapView.ringDepths[47] = 12;
                            MapView.ringRadii[48] = 7;
                            MapView.ringDepths[48] = 12;
                            MapView.ringRadii[49] = 7;
                            MapView.ringDepths[49] = 12;
                            MapView.ringRadii[50] = 7;
                            MapView.ringDepths[50] = 13;
                            MapView.ringRadii[51] = 7;
                            MapView.ringDepths[51] = 13;
                            MapView.ringRadii[52] = 7;
                            MapView.ringDepths[52] = 14;
                            MapView.ringRadii[53] = 7;
                            MapView.ringDepths[53] = 14;
                            MapView.ringRadii[54] = 8;
                            MapView.ringDepths[54] = 15;
                            MapView.ringRadii[55] = 8;
                            MapView.ringDepths[55] = 15;
                            MapView.ringRadii[56] = 8;
                            MapView.ringDepths[56] = 16;
                            MapView.ringRadii[57] = 8;
                            MapView.ringDepths[57] = 16;
                            MapView.ringRadii[58] = 9;
                            MapView.ringDepths[58] = 17;
                            MapView.ringRadii[59] = 9;
                            MapView.ringDepths[59] = 18;
                            MapView.ringRadii[60] = 9;
                            MapView.ringDepths[60] = 19;
                            MapView.ringRadii[61] = 10;
                            MapView.ringDepths[61] = 20;
                            MapView.ringRadii[62] = 10;
                            MapView.ringDepths[62] = 21;
                            MapView.ringRadii[63] = 10;
                            MapView.ringDepths[63] = 22;
                            MapView.ringRadii[64] = 11;
                            MapView.ringDepths[64] = 23;
                            MapView.ringRadii[65] = 11;
                            MapView.ringDepths[65] = 24;
                            MapView.ringRadii[66] = 12;
                            MapView.ringDepths[66] = 26;
                            MapView.ringRadii[67] = 12;
                            MapView.ringDepths[67] = 28;
                            MapView.ringRadii[68] = 13;
                            MapView.ringDepths[68] = 30;
                            MapView.ringRadii[69] = 14;
                            MapView.ringDepths[69] = 32;
                            MapView.ringRadii[70] = 15;
                            MapView.ringDepths[70] = 35;
                            MapView.ringRadii[71] = 16;
                            MapView.ringDepths[71] = 39;
                            MapView.ringRadii[72] = 18;
                            MapView.ringDepths[72] = 43;
                            MapView.ringRadii[73] = 20;
                            MapView.ringDepths[73] = 48;
                            MapView.ringRadii[74] = 23;
                            MapView.ringDepths[74] = 55;
                            MapView.ringRadii[75] = 26;
                            MapView.ringDepths[75] = 63;
                            MapView.ringRadii[76] = 30;
                            MapView.ringDepths[76] = 73;
                            MapView.ringRadii[77] = 35;
                            MapView.ringDepths[77] = 86;
                            MapView.ringRadii[78] = 44;
                            MapView.ringDepths[78] = 109;
                            MapView.ringRadii[79] = 57;
                            // Entries 79 and 80 exceed the byte range and are stored wrapped: read
                            // with & 0xFF they give 173 and 212, while a signed read gives -83 and
                            // -44.
                            MapView.ringDepths[79] = -83;
                            MapView.ringRadii[80] = 84;
                            MapView.ringDepths[80] = -44;
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
        }
        // The progress bar is drawn after every step, even one that failed, with suffix as the
        // progress value. Passing a null Graphics loads without drawing.
        if (g != null) {
            GameUtils.drawProgressBar(g, 184, suffix, 40, 2);
        }
    }

    /**
     * Stream layout: an unsigned short count, count four-byte entries that are skipped, then count
     * UTF strings. The return value is 2 + 4*count + the sum of (2 + length). For example, "a" and
     * "bc" give 2 + 8 + 3 + 4 = 17.
     */
    public int readStrings(java.io.DataInputStream dis) {
        try {
            int size = 0;
            int count = dis.readUnsignedShort();
            size += 2;
            int offsetEntrySize = count * 4;
            size += offsetEntrySize;
            dis.skip(offsetEntrySize);
            // An existing array is reused, not resized. If count exceeds its length the index
            // exception is caught and 0 is returned, with the strings loaded so far left in place.
            if (strings == null) {
                strings = new String[count];
            }
            for (int i = 0; i < count; i++) {
                strings[i] = dis.readUTF();
                size += 2 + strings[i].length();
            }
            StringBuffer sb = new StringBuffer();
            // The value of the MIDlet-Version application property is appended to string 0. With
            // count 0 this access throws and the method returns 0.
            strings[0] = sb.append(strings[0]).append(GolfMIDlet.instance.getAppProperty("MIDlet-Version")).toString();
            return size;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * /o.bin holds an unsigned short n, an n*4-byte header, the string block, then a sprite
     * section. The header is read big-endian at offset 0, so n must be at least 1.
     */
    void loadMapData() throws Exception {
        java.io.DataInputStream dis = null;
        int totalRead = 0;
        dis = new java.io.DataInputStream("/o.bin".getClass().getResourceAsStream("/o.bin"));
        int dataCount = dis.readUnsignedShort();
        totalRead += 2;
        byte[] headerData = new byte[dataCount * 4];
        dis.readFully(headerData, 0, headerData.length);
        totalRead += headerData.length;
        // The string block is parsed only when no strings are loaded yet. The sprite section is
        // read from wherever the stream stands after this.
        if (strings == null) {
            readStrings(dis);
        }
        int declaredSize = GameUtils.readIntBigEndian(headerData, 0) + 2 + dataCount * 4;
        int actualSize = totalRead + GameUtils.readIntBigEndian(headerData, 0);
        if (actualSize != declaredSize) {
            throw new Exception("error string size");
        } else {
            // Each sprite record is an unsigned short section size followed by the data
            // Sprite.load reads. The size is read only to step past it.
            int spriteCount = dis.readUnsignedShort();
            Sprite.sprites = new Sprite[spriteCount];
            for (int i = 0; i < spriteCount; i++) {
                // section size, not needed
                dis.readUnsignedShort();
                Sprite.sprites[i] = new Sprite();
                Sprite.sprites[i].load(dis);
            }
        }
        // Any exception thrown before this line bypasses close. The stream is left to the caller's
        // catch block and the garbage collector.
        dis.close();
        dis = null;
        headerData = null;
        System.gc();
    }

    /**
     * Each element is cleared before the array reference is dropped, so no stale entry stays
     * reachable through another reference to the same array. strings is static, so this clears it
     * for every Game instance.
     */
    void releaseStrings() {
        if (strings != null) {
            for (int i = 0; i < strings.length; i++) {
                strings[i] = null;
            }
            strings = null;
        }
        if (Sprite.images != null) {
            for (int i = 0; i < Sprite.images.length; i++) {
                Sprite.images[i] = null;
            }
            Sprite.images = null;
        }
        if (Sprite.sprites != null) {
            for (int i = 0; i < Sprite.sprites.length; i++) {
                Sprite.sprites[i] = null;
            }
            Sprite.sprites = null;
        }
        System.gc();
    }
}

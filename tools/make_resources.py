#!/usr/bin/env python3
"""Writes every resource the game opens into src/main/resources/.

Plain placeholders made from scratch: the string table and golfer sprite (o.bin), the course
(map/mini/green/tileset/MiniTile/pal .dat), flat-colour PNGs of the sizes the drawing code cuts
from, two small pixel fonts, and silent MIDI/WAV files of the sizes loadSound reads.
Standard library only. Run: python3 tools/make_resources.py
"""
import math
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def write(name, data):
    with open(os.path.join(OUT, name), 'wb') as f:
        f.write(data)


# ---------------------------------------------------------------- PNG
def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))


def png(w, h, pix, palette, transparent=(), depth=8, pre=b''):
    """Indexed PNG; pix(x, y) gives the palette index, indexes in transparent get alpha 0."""
    raw = b''
    for y in range(h):
        row, acc, bits = bytearray(), 0, 0
        for x in range(w):
            acc, bits = (acc << depth) | pix(x, y), bits + depth
            if bits == 8:
                row.append(acc)
                acc, bits = 0, 0
        if bits:
            row.append(acc << (8 - bits))
        raw += b'\0' + bytes(row)
    out = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, depth, 3, 0, 0, 0)) + pre
    out += chunk(b'PLTE', b''.join(bytes(c) for c in palette))
    if transparent:
        out += chunk(b'tRNS', bytes(0 if i in transparent else 255 for i in range(max(transparent) + 1)))
    return out + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b'')


def rgb(c):
    return ((c >> 16) & 255, (c >> 8) & 255, c & 255)


def flat(w, h, colour):
    return png(w, h, lambda x, y: 0, [rgb(colour)], depth=1)


def blank(w, h):
    return png(w, h, lambda x, y: 0, [(0, 0, 0)], (0,), depth=1)


# ---------------------------------------------------------------- fonts
# Glyph order of MenuPanel.drawChar: A-Z, 0-9, - : + ? ! . , % @ / '
ORDER = 'ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-:+?!.,%@/\''
BIG = {  # 7 rows, for f2.png (8 px cells)
    'A': '.###. #...# #...# ##### #...# #...# #...#', 'B': '####. #...# #...# ####. #...# #...# ####.',
    'C': '.###. #...# #.... #.... #.... #...# .###.', 'D': '####. #...# #...# #...# #...# #...# ####.',
    'E': '##### #.... #.... ####. #.... #.... #####', 'F': '##### #.... #.... ####. #.... #.... #....',
    'G': '.###. #...# #.... #.### #...# #...# .####', 'H': '#...# #...# #...# ##### #...# #...# #...#',
    'I': '### .#. .#. .#. .#. .#. ###', 'J': '..## ...# ...# ...# ...# #..# .##.',
    'K': '#...# #..#. #.#.. ##... #.#.. #..#. #...#', 'L': '#.... #.... #.... #.... #.... #.... #####',
    'M': '#...# ##.## #.#.# #.#.# #...# #...# #...#', 'N': '#...# #...# ##..# #.#.# #..## #...# #...#',
    'O': '.###. #...# #...# #...# #...# #...# .###.', 'P': '####. #...# #...# ####. #.... #.... #....',
    'Q': '.###. #...# #...# #...# #.#.# #..#. .##.#', 'R': '####. #...# #...# ####. #.#.. #..#. #...#',
    'S': '.#### #.... #.... .###. ....# ....# ####.', 'T': '##### ..#.. ..#.. ..#.. ..#.. ..#.. ..#..',
    'U': '#...# #...# #...# #...# #...# #...# .###.', 'V': '#...# #...# #...# #...# #...# .#.#. ..#..',
    'W': '#...# #...# #...# #.#.# #.#.# #.#.# .#.#.', 'X': '#...# #...# .#.#. ..#.. .#.#. #...# #...#',
    'Y': '#...# #...# .#.#. ..#.. ..#.. ..#.. ..#..', 'Z': '##### ....# ...#. ..#.. .#... #.... #####',
    '0': '.###. #...# #..## #.#.# ##..# #...# .###.', '1': '.#. ##. .#. .#. .#. .#. ###',
    '2': '.###. #...# ....# ...#. ..#.. .#... #####', '3': '##### ...#. ..#.. ...#. ....# #...# .###.',
    '4': '...#. ..##. .#.#. #..#. ##### ...#. ...#.', '5': '##### #.... ####. ....# ....# #...# .###.',
    '6': '..##. .#... #.... ####. #...# #...# .###.', '7': '##### ....# ...#. ..#.. .#... .#... .#...',
    '8': '.###. #...# #...# .###. #...# #...# .###.', '9': '.###. #...# #...# .#### ....# ...#. .##..',
    '-': '..... ..... ..... ##### ..... ..... .....', ':': '.. ## ## .. ## ## ..',
    '+': '..... ..#.. ..#.. ##### ..#.. ..#.. .....', '?': '.###. #...# ....# ...#. ..#.. ..... ..#..',
    '!': '## ## ## ## ## .. ##', '.': '.. .. .. .. .. ## ##', ',': '.. .. .. .. .. ## .#',
    '%': '##... ##..# ...#. ..#.. .#... #..## ...##', '@': '.###. #...# #.### #.#.# #.### #.... .####',
    '/': '....# ....# ...#. ..#.. .#... #.... #....', '\'': '# # . . . . .',
}
SMALL = {  # 5 rows, for f1.png (6 px cells)
    'A': '.##. #..# #### #..# #..#', 'B': '###. #..# ###. #..# ###.', 'C': '.### #... #... #... .###',
    'D': '###. #..# #..# #..# ###.', 'E': '#### #... ###. #... ####', 'F': '#### #... ###. #... #...',
    'G': '.### #... #.## #..# .###', 'H': '#..# #..# #### #..# #..#', 'I': '# # # # #',
    'J': '..# ..# ..# #.# .#.', 'K': '#..# #.#. ##.. #.#. #..#', 'L': '#... #... #... #... ####',
    'M': '#...# ##.## #.#.# #...# #...#', 'N': '#..# ##.# #.## #..# #..#', 'O': '.##. #..# #..# #..# .##.',
    'P': '###. #..# ###. #... #...', 'Q': '.##. #..# #..# #.#. .#.#', 'R': '###. #..# ###. #.#. #..#',
    'S': '.### #... .##. ...# ###.', 'T': '### .#. .#. .#. .#.', 'U': '#..# #..# #..# #..# .##.',
    'V': '#...# #...# .#.#. .#.#. ..#..', 'W': '#...# #...# #.#.# ##.## #...#',
    'X': '#...# .#.#. ..#.. .#.#. #...#', 'Y': '#...# .#.#. ..#.. ..#.. ..#..', 'Z': '#### ...# .##. #... ####',
    '0': '.##. #.## #..# ##.# .##.', '1': '.# ## .# .# .#', '2': '###. ...# .##. #... ####',
    '3': '###. ...# .##. ...# ###.', '4': '#..# #..# #### ...# ...#', '5': '#### #... ###. ...# ###.',
    '6': '.##. #... ###. #..# .##.', '7': '#### ...# ..#. .#.. .#..', '8': '.##. #..# .##. #..# .##.',
    '9': '.##. #..# .### ...# .##.', '-': '... ... ### ... ...', ':': '. # . # .',
    '+': '... .#. ### .#. ...', '?': '###. ...# .##. .... .#..', '!': '# # # . #', '.': '. . . . #',
    ',': '.. .. .. .# #.', '%': '#...# ...#. ..#.. .#... #...#', '@': '.###. #.#.# #.### #.... .###.',
    '/': '...# ..#. .#.. #... #...', '\'': '# # . . .',
}


def font(glyphs, cell, shadow=False):
    """Vertical strip, 8 px wide, one glyph per cell rows; 1 = ink, 0 = transparent, 2 = a dark
    shadow below and right of the ink, so that white text reads on light panels too."""
    rows = []
    for ch in ORDER:
        lines = glyphs[ch].split()
        rows += [line.ljust(8, '.') for line in lines] + ['........'] * (cell - len(lines))

    def pix(x, y):
        if rows[y][x] == '#':
            return 1
        return 2 if shadow and x and y % cell and rows[y - 1][x - 1] == '#' else 0
    return 8, len(rows), pix


def f1_png():
    """f1.png: exactly 391 bytes with its 2-entry PLTE data at offset 97 (loadAsset patches it)."""
    w, h, pix = font(SMALL, 6)
    pal = [(0, 0, 0), (255, 255, 255)]
    pre = chunk(b'tEXt', b'Comment\0' + b'small font, 47 glyphs, 6 px a row.'.ljust(36)[:36])
    data = png(w, h, pix, pal, (0,), 1, pre)
    assert data[89:97] == b'\0\0\0\x06PLTE', 'PLTE not at 89'
    pad = 391 - len(data)
    assert pad == 0 or pad >= 20, pad
    if pad:  # a tEXt chunk before IEND brings the file to 391 bytes
        data = data[:-12] + chunk(b'tEXt', b'Comment\0' + b' ' * (pad - 20)) + data[-12:]
    assert len(data) == 391
    return data


# ---------------------------------------------------------------- sounds
def varlen(n):
    out = [n & 127]
    while n > 127:
        n >>= 7
        out.insert(0, (n & 127) | 128)
    return bytes(out)


def midi(size):
    """Format 0, one track: tempo, a text event that pads to size, end of track after one bar."""
    head = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
    tempo = b'\0\xff\x51\x03\x07\xa1\x20'
    end = varlen(384) + b'\xff\x2f\x00'
    room = size - len(head) - 8 - len(tempo) - len(end) - 3
    n = room - 1 if room - 1 < 128 else room - 2
    track = tempo + b'\0\xff\x01' + varlen(n) + b' ' * n + end
    data = head + b'MTrk' + struct.pack('>I', len(track)) + track
    assert len(data) == size
    return data


def wav(size):
    """8-bit mono 8 kHz PCM, all samples at the silent midpoint 0x80."""
    n = size - 44
    return (b'RIFF' + struct.pack('<I', size - 8) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, 8000, 8000, 1, 8)
            + b'data' + struct.pack('<I', n) + b'\x80' * n)


# ---------------------------------------------------------------- strings
S = {
    0: 'VERSION ', 1: 'OK', 2: 'BACK', 3: 'PAUSED', 4: 'PLAY', 5: 'YES', 6: 'NO', 7: 'NEXT', 8: 'ABOUT',
    9: 'HELP', 10: 'QUIT', 11: 'CONTINUE', 12: 'SKIP', 13: 'START', 14: 'RETRY SHOT', 15: 'HELP',
    16: 'ON THE GREEN', 17: 'PRESS ANY KEY', 18: 'HOLE', 19: 'PAR', 20: 'SHOT', 21: 'MENU', 22: 'VIEW',
    23: 'BACK', 24: 'MIDDLE', 25: 'FRONT',
    # 26-44: the challenge introduction, scrolled on screen 118
    26: 'WELCOME TO THE', 27: 'CHALLENGE!', 28: 'PLAY 18 HOLES AGAINST', 29: 'A FIELD OF 30 GOLFERS.',
    30: 'AFTER EACH HOLE THE', 31: 'LEADERBOARD SHOWS', 32: 'WHERE YOU STAND.', 33: 'EVERY STROKE COUNTS,',
    34: 'SO KEEP OUT OF THE', 35: 'WATER AND THE TREES.', 36: 'A BALL OFF THE COURSE', 37: 'COSTS A STROKE TOO.',
    38: 'WATCH THE WIND BOX', 39: 'BEFORE EACH SHOT.', 40: 'THE SAND SLOWS THE', 41: 'BALL DOWN.',
    42: 'PRESS SKIP WHEN YOU', 43: 'ARE READY.', 44: 'GOOD LUCK!',
    # 45-54: control help, screen 105
    45: '2 4 6 8:', 46: 'MOVE THE TARGET', 47: '5:', 48: 'START THE SWING', 49: '5 AGAIN:', 50: 'SET POWER, AIM',
    51: 'RIGHT KEY:', 52: 'LOOK AROUND', 53: 'CHANGE CLUB', 54: 'LOW SHOT ON/OFF',
    55: 'GOLF', 56: 'TOUR', 57: 'ENTER NAME', 58: 'ABOUT', 59: 'THANK YOU FOR', 60: 'PLAYING', 61: 'GOLF',
    62: 'HAVE FUN!', 63: 'CREDITS', 64: 'PRODUCER', 65: 'GAME DESIGN', 66: 'PROGRAMMING', 67: 'GRAPHICS',
    68: 'LEAD ARTIST', 69: 'ARTISTS', 70: 'MUSIC AND SOUND', 71: 'TESTING', 72: 'PRODUCTION', 73: 'SUPPORT',
    74: 'SPECIAL THANKS', 75: 'NAME', 76: 'PRO', 77: 'SELECT HOLE', 78: 'SKILL LEVEL', 79: 'EASY', 80: 'NORMAL',
    81: 'HARD', 82: 'SELECT GOLFER', 83: 'PWR', 84: 'ACC', 85: 'SPN', 86: 'PUT', 87: 'LEADERBOARD', 88: 'POS',
    89: 'TOT', 90: 'TH', 91: 'CHALLENGE', 92: 'MATCH PLAY', 93: 'PRACTICE', 94: 'STROKE PLAY',
    95: 'PLAY ANOTHER', 96: 'ROUND?', 97: 'CONGRATULATIONS!', 98: 'YOU WON!', 99: 'CHALLENGE COMPLETE',
    100: 'NEW GOLFER', 101: 'UNLOCKED!', 102: ' UNLOCKED', 103: 'ROUND', 104: 'ST', 105: 'ND', 106: 'RD',
    107: 'YOU FINISHED', 108: 'ROUND OVER', 109: 'TRY AGAIN', 110: 'YOU LOST THE MATCH',
    111: 'ONE UNDER PAR', 112: 'TWO UNDER PAR', 113: 'THREE UNDER PAR', 114: 'WELL DONE',
    115: 'DO YOU WANT', 116: 'TO QUIT?', 117: 'SAVE AND RETURN', 118: 'TO THE MENU?', 119: 'ENABLE SOUND?',
    120: 'HOLE ', 121: 'HOLE', 122: 'FRONT', 123: 'BACK', 124: 'TOTAL', 125: 'ROUND', 126: 'MATCH',
    127: 'SCORE', 128: 'LOOK', 129: 'IN THE WATER!', 130: 'OUT OF BOUNDS!', 131: 'ON THE GREEN',
    132: 'YARDS', 133: ' TO PIN', 134: '\'S TURN', 135: 'TEE SHOT', 136: 'FEET', 137: 'OUT OF RANGE',
    138: 'IN THE HOLE!', 139: 'BIRDIE!', 140: 'EAGLE!', 141: 'ALBATROSS!', 142: 'BOGEY.', 143: 'ONE OVER PAR.',
    144: 'KEEP GOING!', 145: 'DOUBLE BOGEY.', 146: 'HOLE IN ONE!', 147: 'AMAZING SHOT!', 148: 'TAP IT IN.',
    149: 'SHORT PUTT.', 150: 'READ THE SLOPE.', 151: 'LOW SHOT, GOOD POWER', 152: 'LOW SHOT, MORE POWER',
    153: 'OVER PAR', 154: 'KEEP TRYING', 155: 'MPH', 156: 'FAIRWAY', 157: 'ROUGH', 158: 'BUNKER',
    159: 'GREEN', 160: 'TEE', 161: 'WATER', 162: 'TREES',
    # 163-168 are split after their ninth character
    163: 'PUTT FOR PAR', 164: 'PUTT FOR BIRDIE', 165: 'PUTT FOR EAGLE', 166: 'PUTT FOR ALBATROSS',
    167: 'PUTT FOR THE HOLE', 168: 'PUTT FOR THE MATCH',
    169: 'TOURNAMENT', 170: 'HIGH SCORES', 171: 'VERSUS', 172: 'OPTIONS', 173: 'SOUND: ON', 174: 'SOUND: OFF',
    175: 'TIPS: ON', 176: 'TIPS: OFF', 177: 'RESUME', 178: 'MAIN MENU', 179: 'SCORECARD', 180: 'RANKING',
    181: 'BACK', 182: 'HOLES', 183: 'LOCKED', 184: 'TRIPLE BOGEY.', 185: 'SCORE',
    # 186-218: tips (MiniMap.tipLines), one panel line each
    186: 'TIP:', 187: 'MOVE THE TARGET WITH', 188: '2, 4, 6 AND 8.', 189: 'THE DOTTED LINE SHOWS',
    190: 'HOW THE BALL WILL FLY.', 191: 'WATCH THE WIND BOX', 192: 'AT THE TOP RIGHT.', 193: 'USE 1 AND 3 TO PICK',
    194: 'A CLUB, THEN PRESS 5', 195: 'TO TAKE YOUR STANCE.',
    196: 'SWING TIP:', 197: 'PRESS 5 TO START THE', 198: 'POWER BAR. PRESS 5', 199: 'AGAIN TO STOP IT.',
    200: 'MORE POWER SENDS THE', 201: 'BALL FURTHER.', 202: 'THE WIND BENDS THE', 203: 'BALL, SO AIM INTO IT.',
    204: '7 TOGGLES A LOW SHOT.', 205: 'PRESS 5 TO START THE', 206: 'POWER BAR. PRESS 5', 207: 'AGAIN TO SET POWER,',
    208: 'THEN PRESS 5 ONCE', 209: 'MORE WHEN THE MARKER', 210: 'IS ON THE LINE.', 211: 'TIMING IS EVERYTHING!',
    212: 'ON THE GREEN, AIM AT', 213: 'THE HOLE WITH 4 AND 6.', 214: 'PRESS 5 TO START THE', 215: 'PUTT AND 5 AGAIN',
    216: 'TO SET ITS STRENGTH.', 217: 'THE SLOPE MOVES THE', 218: 'BALL SIDEWAYS.',
    219: 'A SAVED ROUND EXISTS.', 220: 'START A NEW ONE', 221: 'AND LOSE IT?',
    222: 'golfer.png', 223: 'sheet1.png', 224: 'sheet2.png',
}
STRINGS = [S[i] for i in range(225)]
for i, s in enumerate(STRINGS[:222]):
    assert all(c in ORDER or c == ' ' for c in s), (i, s)


# ---------------------------------------------------------------- golfer sprite (Sprite.load layout)
GOLFER_PAL = [(0, 0, 0), (240, 192, 144), (224, 48, 48), (48, 48, 96), (200, 200, 200), (255, 255, 255),
              (32, 32, 32)] + [(0, 0, 0)] * 56
COMPUTER_PAL = [(0, 0, 0), (240, 192, 144), (48, 96, 224), (224, 224, 224), (200, 200, 200), (32, 32, 32),
                (32, 32, 32)] + [(0, 0, 0)] * 56
# poses, each a 24x40 cell: address, backswing, downswing, impact, finish; club head angle in degrees
POSES = [200, 120, 60, 250, 330]


def golfer_pixels():
    img = [[0] * 120 for _ in range(40)]

    def put(x, y, c):
        if 0 <= x < 120 and 0 <= y < 40:
            img[y][x] = c
    for p, angle in enumerate(POSES):
        ox = p * 24
        for y in range(2, 8):
            for x in range(9, 15):
                put(ox + x, y, 5 if y < 4 else 1)  # cap, face
        for y in range(8, 22):
            for x in range(8, 16):
                put(ox + x, y, 2)  # shirt
        for y in range(22, 37):
            for x in (8, 9, 10, 13, 14, 15):
                put(ox + x, y, 3)  # legs
        for y in range(37, 40):
            for x in (7, 8, 9, 10, 13, 14, 15, 16):
                put(ox + x, y, 6)  # shoes
        hx, hy = ox + 12, 16  # hands
        for r in range(17):
            put(hx + round(r * math.cos(math.radians(angle))), hy - round(r * math.sin(math.radians(angle))), 4)
        for r in range(4):
            put(hx + r - 2, hy, 1)
    return lambda x, y: img[y][x]


def sprite_record():
    """Sheet 222; one source rect per pose; one frame per pose; animation n is the golfer's state n."""
    rects = [(p * 24, 0, 24, 40) for p in range(len(POSES))]
    body = struct.pack('>HB', 222, len(rects)) + b''.join(struct.pack('>BBBB', *r) for r in rects)
    body += struct.pack('>H', len(rects))
    for i in range(len(rects)):
        body += struct.pack('>BBB', 0, 0, 1) + struct.pack('>HHhh', i, 0, -28, -37)
    pose_of_state = [0, 0, 0, 0, 1, 2, 3, 4, 0, 4]
    body += struct.pack('>H', len(pose_of_state))
    for pose in pose_of_state:
        body += struct.pack('>BB', 0, 1) + struct.pack('>BB', pose, 4 << 1)
    return body


def obin():
    utf = [struct.pack('>H', len(s)) + s.encode('ascii') for s in STRINGS]
    offsets, pos = b'', 0
    for u in utf:
        offsets += struct.pack('>I', pos)
        pos += len(u)
    block = struct.pack('>H', len(STRINGS)) + offsets + b''.join(utf)
    record = sprite_record()
    return (struct.pack('>HI', 1, len(block)) + block + struct.pack('>H', 1)
            + struct.pack('>H', len(record)) + record)


# ---------------------------------------------------------------- course
# MapView.palette entries; MapView.tileTypeAt gives 7 water, 5 green, 9 trees, 3 rough (3 and 4),
# 8 fairway, 4 bunker, 0 black. One solid 16x16 tile per colour, tile id = colour index.
MAP_PAL = [0x3153dd, 0x46bb66, 0x087425, 0x098125, 0x589712, 0x91cf2b, 0xfff1d4, 0x000000]
WATER, GREEN, TREES, ROUGH, ROUGH2, FAIRWAY, BUNKER = 0, 1, 2, 3, 4, 5, 6
MINI_OF = {WATER: 1, GREEN: 3, TREES: 2, ROUGH: 4, ROUGH2: 4, FAIRWAY: 5, BUNKER: 6}  # MiniMap.palette

SPAWN = [(110, 886), (128, 848), (86, 760), (86, 66), (264, 1082), (258, 1068), (234, 1022), (166, 82),
         (60, 954), (72, 902), (96, 792), (126, 82), (128, 504), (123, 478), (109, 435), (94, 106),
         (56, 1106), (68, 1068), (88, 1019), (190, 54), (257, 925), (249, 889), (244, 833), (186, 90),
         (112, 511), (196, 461), (112, 417), (134, 122), (66, 998), (84, 930), (272, 871), (186, 66),
         (80, 789), (80, 769), (82, 721), (86, 126), (72, 977), (80, 932), (106, 807), (162, 94),
         (104, 965), (110, 920), (122, 868), (114, 94), (308, 994), (290, 944), (276, 910), (222, 138),
         (152, 826), (152, 787), (152, 728), (90, 82), (98, 454), (90, 400), (96, 346), (110, 70),
         (128, 1239), (147, 1180), (160, 1131), (110, 98), (32, 895), (64, 828), (92, 772), (82, 106),
         (170, 440), (80, 424), (84, 381), (90, 78), (159, 985), (185, 969), (257, 900), (130, 82)]
GREENS = [(49, 33, 48, 64), (129, 49, 80, 64), (81, 49, 48, 64), (65, 65, 64, 64), (145, 17, 64, 48),
          (145, 49, 64, 64), (97, 81, 64, 64), (145, 33, 64, 48), (33, 81, 96, 80), (113, 49, 80, 80),
          (81, 49, 80, 64), (177, 81, 64, 96), (33, 49, 80, 48), (65, 17, 64, 80), (49, 65, 80, 48),
          (33, 65, 64, 48), (49, 17, 48, 80), (81, 33, 64, 48)]
SCALES = [800, 1000, 850, 520, 1278, 800, 600, 1030, 800, 1120, 970, 980, 730, 530, 1250, 800, 510, 1030]


def seg_dist(px, py, ax, ay, bx, by):
    dx, dy = bx - ax, by - ay
    t = max(0.0, min(1.0, ((px - ax) * dx + (py - ay) * dy) / float(dx * dx + dy * dy)))
    return math.hypot(px - ax - t * dx, py - ay - t * dy)


def hole(n):
    """Tile grid [row][col] of colour ids: fairway from each tee to the cup, green on its
    MapView.greenRects rectangle and around the cup, a bunker beside the green, a pond and edge trees clear of play."""
    tees, cup = SPAWN[4 * n - 4:4 * n - 1], SPAWN[4 * n - 1]
    gx, gy, gw, gh = GREENS[n - 1]
    width = max(256, (max(p[0] for p in tees) + 144 + 15) // 16 * 16)
    height = (max(p[1] for p in tees) + 64 + 15) // 16 * 16
    cols, rows = width // 16, height // 16
    g0c, g0r, g1c, g1r = (gx - 1) // 16, (gy - 1) // 16, (gx - 1 + gw) // 16, (gy - 1 + gh) // 16

    def d(c, r):
        return min(seg_dist(c * 16 + 8, r * 16 + 8, t[0], t[1], cup[0], cup[1]) for t in tees)
    grid = [[ROUGH if (c + r) % 2 else ROUGH2 for c in range(cols)] for r in range(rows)]
    for r in range(rows):
        for c in range(cols):
            if d(c, r) <= 22:
                grid[r][c] = FAIRWAY
            if (c < 2 or c >= cols - 2) and d(c, r) >= 80:
                grid[r][c] = TREES
    for r in range(rows):
        for c in range(cols):
            if g0r <= r < g1r and g0c <= c < g1c or abs(c - cup[0] // 16) <= 1 and abs(r - cup[1] // 16) <= 1:
                grid[r][c] = GREEN
    br, bc = (g0r + g1r) // 2, g1c
    while grid[br][bc] == GREEN:
        bc += 1
    if bc + 2 > cols - 2:
        bc = g0c - 2
        while grid[br][bc + 1] == GREEN:
            bc -= 1
    grid[br][bc] = grid[br][bc + 1] = BUNKER
    mid = (g1r + min(t[1] for t in tees) // 16) // 2
    best = None
    for r in range(g1r + 1, rows - 4):
        for c in range(2, cols - 4):
            cells = [(c + i, r + j) for i in range(3) for j in range(3)]
            if all(d(x, y) >= 48 and grid[y][x] in (ROUGH, ROUGH2) for x, y in cells):
                score = abs(r + 1 - mid) * 4 + min(d(x, y) for x, y in cells) / 16
                if best is None or score < best[0]:
                    best = (score, cells)
    assert best, n
    for x, y in best[1]:
        grid[y][x] = WATER
    return width, height, grid


def map_dat(width, height, grid):
    return struct.pack('>HH', height, width) + b''.join(bytes(row) for row in grid)


def mini_dat(n, width, height, grid):
    s = SCALES[n - 1]
    wide, high = (-(-width * 100 // s) + 1) // 2, (-(-height * 100 // s) + 1) // 2
    out = struct.pack('>HH', high * 8, wide * 8)
    for mr in range(high):
        for mc in range(wide):
            x, y = (mc * 2 + 1) * s // 100 // 16, (mr * 2 + 1) * s // 100 // 16
            out += bytes([MINI_OF[grid[y][x]] if x < width // 16 and y < height // 16 else 7])
    return out


def tileset_pixels():
    """208x192 sheet of 13x12 tiles; tile t is solid colour t for t < 8, black after."""
    return lambda x, y: (y // 16 * 13 + x // 16) if (y // 16 * 13 + x // 16) < 8 else 7


def tileset_dat():
    """RLE read by MapView.loadTileset: a byte < 16 is a colour, a byte b >= 18 repeats it b - 17 times."""
    pix, out, last, run = tileset_pixels(), bytearray(), None, 0
    for i in range(208 * 192):
        v = pix(i % 208, i // 208)
        if v != last:
            if run:
                out.append(run + 17)
            out.append(v)
            last, run = v, 0
        else:
            run += 1
            if run == 238:
                out.append(run + 17)
                run = 0
    if run:
        out.append(run + 17)
    return bytes(out)


def green_dat():
    """Heights for MapView.greenMap: one flat level (0); read from the start for every hole, so it
    covers the largest green, 96 x 80."""
    return b'\x00\x7f' * (96 * 80 // 127 + 1)


def minitile_dat():
    """12x50 bytes of MiniMap palette indexes, 2x2 per tile: tile t is solid colour t for t < 8."""
    return bytes((y // 2 * 6 + x // 2) if (y // 2 * 6 + x // 2) < 8 else 0 for y in range(50) for x in range(12))


def pal_dat():
    """A whole PLTE chunk (201 bytes) for the golfer sheet: the computer golfer's colours."""
    return chunk(b'PLTE', b''.join(bytes(c) for c in COMPUTER_PAL))


# ---------------------------------------------------------------- images
def meter_png():
    """bar2.png: fill rows 0-10 (x 0-80), hint marker at 82 (5x6), marker at 89 (7x5), frame rows 10-28."""
    def pix(x, y):
        if y >= 10:
            return 1 if 3 <= x < 83 and 13 <= y < 23 else 2
        if x < 81:
            return 3
        if 82 <= x < 87 and y < 6:
            return 4
        if 89 <= x < 96 and y < 5:
            return 5
        return 0
    return png(97, 28, pix, [(0, 0, 0), (0, 0, 0), (160, 160, 160), (240, 120, 0), (0, 0, 255), (255, 255, 255)], (0,))


def main():
    os.makedirs(OUT, exist_ok=True)
    write('o.bin', obin())
    write('pal.dat', pal_dat())
    write('tileset.dat', tileset_dat())
    write('green.dat', green_dat())
    write('MiniTile.dat', minitile_dat())
    for n in range(1, 19):
        w, h, grid = hole(n)
        write('map%d.dat' % n, map_dat(w, h, grid))
        write('mini%d.dat' % n, mini_dat(n, w, h, grid))
    write('tile.png', png(208, 192, tileset_pixels(), [rgb(c) for c in MAP_PAL]))
    w, h, pix = font(BIG, 8, True)
    write('f2.png', png(w, h, pix, [(0, 0, 0), (255, 255, 255), (24, 40, 32)], (0,), 2))
    write('f1.png', f1_png())
    write('golfer.png', png(120, 40, golfer_pixels(), GOLFER_PAL, (0,)))
    assert len(pal_dat()) == 201 and open(os.path.join(OUT, 'golfer.png'), 'rb').read()[33:41] == b'\0\0\0\xbdPLTE'
    write('sheet1.png', blank(8, 8))
    write('sheet2.png', blank(8, 8))
    write('bar2.png', meter_png())
    write('ball.png', png(10, 5, lambda x, y: 1 if x < 5 else 2, [(0, 0, 0), (255, 255, 255), (40, 40, 40)], (0,)))
    # flat placeholders, each the size its drawing code cuts from
    for name, w, h, colour in [('Logo.png', 140, 52, 0x2e7d32), ('splash.png', 176, 208, 0x25623d),
                               ('x.png', 9, 15, 0x7eff00), ('map1.png', 80, 64, 0x5baf3f),
                               ('Item_Map.png', 33, 23, 0xe02020), ('2.png', 11, 12, 0x7eff00),
                               ('1.png', 35, 15, 0xffe020), ('club.png', 67, 30, 0x5baf3f),
                               ('dir.png', 36, 22, 0xffffff), ('p.png', 52, 28, 0xf0c090),
                               ('714.png', 90, 144, 0x87ceeb), ('land_6_1.png', 6, 24, 0x2e6b30),
                               ('land_12_1.png', 12, 24, 0x2e6b30), ('land_12_2.png', 12, 24, 0x2e6b30),
                               ('land_24_1.png', 24, 24, 0x2e6b30), ('land_24_left.png', 24, 24, 0x2e6b30),
                               ('land_24_right.png', 24, 24, 0x2e6b30), ('land_48_1.png', 48, 24, 0x2e6b30),
                               ('land_48_2.png', 48, 24, 0x2e6b30), ('land_48_3.png', 48, 24, 0x2e6b30),
                               ('land_48_4.png', 48, 24, 0x2e6b30), ('water_6_1.png', 6, 24, 0x3153dd)]:
        write(name, flat(w, h, colour))
    write('mapicon.png', blank(170, 150))  # drawn over the hole map, so left transparent
    write('people.png', blank(41, 20))  # spectators beside the landscape view
    for name, size in [('title', 2448), ('browse', 291), ('comfirm', 221), ('cancel', 159), ('sand', 106),
                       ('club_select', 123), ('inhole', 211), ('putter', 176)]:
        write(name + '.mid', midi(size))
    for name, size in [('swing', 1800), ('water', 1644), ('ob', 1560)]:
        write(name + '.wav', wav(size))


if __name__ == '__main__':
    main()

import javax.microedition.media.Player;

/**
 * Groups a media Player with its kind, channel, volume and loop flag.
 */
class SoundSlot
{
	byte kind;
	byte channel;
	byte volume;
	boolean looping;
	Player player;
}

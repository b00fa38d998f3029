import javax.microedition.media.Player;

/**
 * Groups a media Player with its slot id, file type, slot state and loop flag.
 */
class SoundSlot
{
	byte slotId;
	byte fileType;
	byte slotState;
	boolean looping;
	Player player;
}

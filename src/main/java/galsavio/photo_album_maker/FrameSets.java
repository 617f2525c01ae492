/*
 * Provides fixed, ordered lists of frame drawable resource IDs in four groups, plus an enum naming
 * two frame set kinds.
 */
package galsavio.photo_album_maker;

public class FrameSets 
{
	public enum FrameSetKind
	{
		FRAMES, FRAMES1
	}
	
	/**
	 * Groups 1 and 2 hold eight IDs each and groups 3 and 4 hold twelve, so code indexing into a
	 * group must stay within that group's own length.
	 */
	public static final Integer[] frameGroup1 = {R.drawable.frame_1a,
							R.drawable.frame_1b,
							R.drawable.frame_1c,
							R.drawable.frame_1d,
							R.drawable.frame_1e,
							R.drawable.frame_1f,
							R.drawable.frame_1g,
							R.drawable.frame_1h};
	
	public static final Integer[] frameGroup2 = {R.drawable.frame_2a,
							R.drawable.frame_2b,
							R.drawable.frame_2c,
							R.drawable.frame_2d,
							R.drawable.frame_2e,
							R.drawable.frame_2f,
							R.drawable.frame_2h,
							R.drawable.frame_2i};
	
	/**
	 * Entry order is not alphabetical here: 3b and 3c sit at the end, so a suffix letter does not
	 * give the index.
	 */
	public static final Integer[] frameGroup3 = {R.drawable.frame_3a,
							R.drawable.frame_3d,
							R.drawable.frame_3f,
							R.drawable.frame_3g,
							R.drawable.frame_3h,
							R.drawable.frame_3i,
							R.drawable.frame_3j,
							R.drawable.frame_3k,
							R.drawable.frame_3l,
							R.drawable.frame_3m,
							R.drawable.frame_3b,
							R.drawable.frame_3c};
	
	public static final Integer[] frameGroup4 = {R.drawable.frame_4a,
							R.drawable.frame_4b,
							R.drawable.frame_4c,
							R.drawable.frame_4d,
							R.drawable.frame_4f,
							R.drawable.frame_4g,
							R.drawable.frame_4h,
							R.drawable.frame_4i,
							R.drawable.frame_4j,
							R.drawable.frame_4k,
							R.drawable.frame_4l,
							R.drawable.frame_4m};
}

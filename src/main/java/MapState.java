/**
 * 地图状态。
 */
public final class MapState {
	// 迷雾：0 无，1 除主角外全黑，2 主角周围留一个窗口
	public static int fogFlag = 0;
}

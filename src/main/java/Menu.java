/**
 * 菜单或消息框：位置、颜色和条目，由 MenuRenderer 绘制。
 */
public final class Menu {
	public int x, y, width, height;
	/**
	 * normalColor is the base text colour; textColor is the one currently in use, and reset()
	 * copies normalColor back into it.
	 */
	public int backgroundColor, normalColor, textColor;
	public boolean hasPanel = true;
	public boolean hasTitle = false;
	public String[] items;
	public int[] itemValues;
	/**
	 * The constructor leaves items, itemValues, itemCount and selectedIndex unset, so they start
	 * as null or zero until assigned.
	 */
	public int itemCount;
	public int selectedIndex;
	public boolean showSoftKeys = false;
	public String[] softKeyLabels;

	public Menu(int x, int y, int width, int height, int backgroundColor, int normalColor, int textColor) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.backgroundColor = backgroundColor;
		this.normalColor = normalColor;
		this.textColor = textColor;
	}

	// 消息里的颜色代码改过 textColor，显示完后恢复
	public final void reset() {
		textColor = normalColor;
	}
}

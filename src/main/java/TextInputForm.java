/*
 * Shows a one-field text form and blocks the calling thread until the user confirms or backs out.
 * getInput puts the form on screen and waits on the form's own monitor. commandAction, run when a
 * command fires, checks the text against the mode, stores it in result and notifies the waiting
 * thread, which then restores the canvas and returns result.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class TextInputForm extends Form implements CommandListener
{
	Command okCommand = new Command("确定", Command.OK, 0);
	Command backCommand = new Command("返回", Command.BACK, 0);
	
	int mode;
	TextField field;
	Display display;
	Canvas canvas;
	String result;
	
	public TextInputForm(String title, String prompt, String defaultText, int maxLength, int type, Display display, Canvas canvas)
	{
		super(title);
		this.display = display;
		this.canvas = canvas;
		this.mode = type;
		// Mode 1 also limits the field to numeric input; modes 2 and 3 rely only on the check in
		// commandAction.
		this.field = new TextField(null, defaultText, maxLength, (type == 1) ? TextField.NUMERIC : TextField.ANY);
		this.field.setInitialInputMode((type == 1) ? "IS_FULLWIDTH_DIGITS" : ((type == 2 ? "IS_LATIN_DIGITS" : "IS_SIMPLIFIED_HANZI")));
		this.field.setPreferredSize(120, -1);
		
		this.setTicker(new Ticker(prompt));
		this.append(this.field);
		
		this.addCommand(this.okCommand);
		this.addCommand(this.backCommand);
		this.setCommandListener(this);
	}

	public final String getInput()
	{
		// Returns null without showing anything if either screen is missing. Calling this from the
		// thread that delivers commandAction would leave nothing to notify it.
		if((this.display == null) || (this.canvas == null)) return null;
		
		this.display.setCurrent(this);
		
		synchronized(this)
		{
			try
			{
				// An interrupt also ends the wait, and result is then returned as it stands.
				this.wait();
			}
			catch(InterruptedException exception) {}
		}
		
		this.display.setCurrent(this.canvas);
		return this.result;
	}
	
	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == this.okCommand)
		{
			boolean check = false;
			String text = this.field.getString();
			
			String errorText = ""; 
			// Mode 1 accepts ASCII digits; mode 2 also accepts ASCII letters; mode 3 also accepts
			// U+4E00 to U+9FA5; other modes accept anything. An empty field passes every check, so
			// OK then returns the same empty string as Back.
			switch(this.mode)
			{
				case 1:
					for(int i = (text.length() - 1); i >= 0; i--)
					{
						if((text.charAt(i) < 0x30) || (text.charAt(i) > 0x39))
						{
							check = true;
							errorText = "不能输入非数字字符！";
							break;
						}
					}
					break;
				case 2:
					for(int i = (text.length() - 1); i >= 0; i--)
					{
						if(((text.charAt(i) < 0x30) || (text.charAt(i) > 0x39)) && ((text.charAt(i) < 0x61) || (text.charAt(i) > 0x7A)) && ((text.charAt(i) < 0x41) || (text.charAt(i) > 0x5A)))
						{
							check = true;
							errorText = "不能输入数字和英文以外的字符！";
							break;
						}
					}
					break;
				case 3:
					for(int i = (text.length() - 1); i >= 0; i--)
					{
						if(((text.charAt(i) < 0x30) || (text.charAt(i) > 0x39)) && ((text.charAt(i) < 0x61) || (text.charAt(i) > 0x7A)) && ((text.charAt(i) < 0x41) || (text.charAt(i) > 0x5A))
								&& ((text.charAt(i) < 0x4E00) || (text.charAt(i) > 0x9FA5)))
						{
							check = true;
							errorText = "只能输入数字、英文和中文字符！";
							break;
						}
					}
					break;
			}
			
			if(check)
			{
				// The alert returns to this form and the waiting thread keeps waiting, so the user
				// can correct the text.
				this.showError(errorText);
				return;
			}
			
			this.result = this.field.getString();
			
			synchronized(this)
			{
				this.notify();
			}
		}
		else if(command == this.backCommand)
		{
			this.result = "";
			
			synchronized(this)
			{
				this.notify();
			}
		}
	}
	
	private void showError(String errorText)
	{
		this.display.setCurrent(new Alert("", errorText, null, AlertType.INFO), this);
	}
}

/*
 * Notice dialog showing a title, a shortened first label, an optional detail line, and a progress
 * bar built from six skin images, which initSkinProperties must load before painting or
 * setProgress. Bar size lives in static fields that every constructor overwrites from its small
 * flag, so the most recently built panel's size applies to all panels. setProgress stores a
 * percentage, rewrites the detail as "X%" when none was supplied, and requests a repaint of part
 * of the bar; command 1000 runs the target.
 */
package unnamed;

import com.motorola.synerj.ui.Animation;
import com.motorola.synerj.ui.Fonts;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.ContentFormatter;
import com.motorola.synerj.ui.widget.IconicTitle;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class SavePanel extends NoticeDialog implements UICommandListener{
	private LabelSource target;

	private String firstLabel;
	private String detail;
	private byte kind = 0;
	private int progress;
	private static Image leftCapEmpty, 
		leftCapFilled,
		rightCapEmpty,
		rightCapFilled,
		middleEmpty,
		middleFilled;

	//if no value provided, display "X%"
	private boolean defaultDetail;
	private static int barY;
	private static int barWidth;

	public int paintedWidth = 0;

	public static void initSkinProperties(){
		Log.log((byte) 0, "SavePanel.initSkinProperties()");
		
		leftCapEmpty = Skin.getImageProperty(274);
		rightCapEmpty = Skin.getImageProperty(275);
		leftCapFilled = Skin.getImageProperty(276);
		rightCapFilled = Skin.getImageProperty(277);
		middleEmpty = Skin.getImageProperty(200);
		middleFilled = Skin.getImageProperty(199);
	}

	private void updateContent(){
		ContentFormatter formatter = new ContentFormatter(maxContentWidth(), Fonts.get(4), 4);

		formatter.format(2);
		formatter.addItem(firstLabel);
		formatter.formatNoWrap(2);
		formatter.addItem(" ");
		formatter.format(2);

		if ((detail != null) && (detail.length() != 0)) {
			formatter.addItem(detail);
			formatter.format(2);
		}

		setContent(formatter.getContent(null));
	}
	
	public SavePanel(String title, String firstLabel, String detail, byte kind, boolean small){ 
		super(3, -1, small);
		Log.log((byte) 0, "SavePanel constructor()");

		((IconicTitle)getTitle()).setIcon(new AnimationWrapper((Animation)((IconicTitle)getTitle()).getIcon()));

		this.kind = kind;
		if (!small){
			barWidth = 135;
			barY = 30;
		} else {
			barWidth = 115;
			barY = 40;
		}

		// A null detail becomes "" and is marked for replacement by the percentage on each
		// setProgress.
		if (detail == null){
			detail = "";
			defaultDetail = true;
		}
		// Set before setFirstLabel, because that calls updateContent, which reads detail.
		this.detail = detail;

		setTitle(title, 2);
		setFirstLabel(firstLabel);
		updateContent();
	}

	public void paint(UIGraphics g){
		super.paint(g);

		// The bar's left edge is at x 13. Middle images are drawn once per pixel column from 1 to
		// barWidth - 1, with the caps at 0 and barWidth.
		if (progress == 0 ){
			g.drawImage(leftCapEmpty, 13, barY, g.LEFT | g.TOP);
			for (int i = 1; i < barWidth; i++){
				g.drawImage(middleEmpty, i + 13, barY, g.LEFT | g.TOP);
			}
			g.drawImage(rightCapEmpty, 13 + barWidth, barY, g.LEFT | g.TOP);
		} else {
			g.drawImage(leftCapFilled, 13, barY, g.LEFT | g.TOP);
			int i = 1;
			// Example: barWidth 135 and progress 50 give 67, so columns 1-66 are filled and 67-134
			// empty; the right cap fills only when the product reaches barWidth, at 100.
			int currentPoint = barWidth*progress/100;
			while (i < currentPoint){
				g.drawImage(middleFilled, i + 13, barY, g.LEFT | g.TOP);
				i++;
			}
			while (i < barWidth){
				g.drawImage(middleEmpty, i + 13, barY, g.LEFT | g.TOP);
				i++;
			}
			if(currentPoint == barWidth) {
				g.drawImage(rightCapFilled, 13 + barWidth, barY, g.LEFT | g.TOP);
			} else {
				g.drawImage(rightCapEmpty, 13 + barWidth, barY, g.LEFT | g.TOP);
			}
		}
	}

	public void setFirstLabel(String firstLabel){
		Log.log((byte) 0, "updateFirstLabel");
		this.firstLabel = firstLabel;

		int clientWidth = getClientWidth();
		//add "..." to firstLabel of it is too long for screen
		if (Font.getDefaultFont().stringWidth(this.firstLabel) > clientWidth) {
			// Removes one trailing character at a time until the label plus "..." fits the client
			// width, measured in the default font.
			while (Font.getDefaultFont().stringWidth(this.firstLabel + "...") > clientWidth) {
				this.firstLabel = this.firstLabel.substring(0, this.firstLabel.length() - 1);
			}
			this.firstLabel += "...";
		}

		updateContent();
	}

	public void setProgress(int progress){
		this.progress = progress;

		if (defaultDetail == true) {
			// Example: progress 40 sets detail to "40%" and reformats the content.
			detail = String.valueOf(progress) + "%";
			updateContent();
		}
		
		// only repaint the newly filled part of the progress bar
		int currentPoint = barWidth*this.progress/100 - paintedWidth;
		// Coordinates are in client space, with the same 13-pixel left edge and barY that paint
		// uses, and the cap image's height as the strip height.
		repaint(getClientX() + 13 + paintedWidth, getClientY() + barY, currentPoint, leftCapEmpty.getHeight());
		paintedWidth = currentPoint - 1;
	}

	public byte getKind(){
		return kind;
	}
	
	public void setTarget(LabelSource target) {
		this.target = target;
	}
	
	public void onCommand(int i)
	{
		switch (i) {
			case 1000:
				if (target != null) {
					target.execute();
				}
				break;
		}
	}

	public LabelSource getTarget() {
		return target;
	}
}

/*
 * Message dialog whose menu has an OK command (1000) and a cancel command (1001), each added, with
 * its target's label, when that target is set. onCommand runs the matching target; OK does nothing
 * while no memory card is available.
 */
package unnamed;

import com.motorola.synerj.svc.auf.ResourceManager;
import com.motorola.synerj.ui.UICommandListener;

public class MenuView extends MessageDialog implements UICommandListener{

	public LabelSource okTarget;
	public LabelSource cancelTarget;

	private static final ResourceManager resources = ResourceManager.getResourceManager("com.motorola.synerj.framework");

	public MenuView(String info, String message){
		super(info, message, resources.getImage(236), -1, false);

		setCommandListener(this);
	}

	public void setOkTarget(LabelSource labelSource) {
		okTarget = labelSource;
		// The target must not be null, since its label is read at once.
		addMenuCommand(-103, okTarget.getLabel(), 1000, 0);
	}

	public void setCancelTarget(LabelSource labelSource) {
		cancelTarget = labelSource;
		addMenuCommand(-104, cancelTarget.getLabel(), 1001, 0);
	}

	public void onCommand(int i){
		switch (i) {
		case 1000:			
			if (okTarget != null){
				if (!LogicEngine.isMemoryCardAvailable()) {	
					return;
				}
				okTarget.execute();
			}	
			break;
		case 1001:
			if (cancelTarget != null){
				cancelTarget.execute();
			}	
			break;
		}
	}
}

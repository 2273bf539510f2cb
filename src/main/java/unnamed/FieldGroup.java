/*
 * Keeps name, tag and notes strings in step with three form items, which are also added to the
 * inherited items list in that order. Each setter stores its string and pushes it into the
 * matching field.
 */
package unnamed;

public class FieldGroup extends ActionList {
	private MarqueeFormItem nameField;
	private MarqueeFormItem tagField;
	private MarqueeFormItem notesField;

	private String name;
	private String notes;
	private String tag;

	public FieldGroup(MarqueeFormItem nameField, MarqueeFormItem tagField, MarqueeFormItem notesField, String name){

		this.nameField = nameField;
		this.tagField = tagField;
		this.notesField = notesField;

		// The fields must be assigned first, because setName writes into nameField.
		setName(name);

		items.addElement(nameField);
		items.addElement(tagField);
		items.addElement(notesField);
	}

	public void setName(String name) {
		this.name = name;
		nameField.setValue(name);
	}

	
	//sometimes we have more symbols for screen
	public String getName() {
		// Also truncates the stored name, so the cut is permanent; the limit is
		// LogicEngine.getNameLengthLimit().
		if (name.length() >= LogicEngine.getNameLengthLimit()){
			// Example: with a limit of 10, a 14-character name keeps its first 10 characters and a
			// 10-character name is unchanged; a null name throws.
			name = name.substring(0, LogicEngine.getNameLengthLimit());
		}

		return name;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
		notesField.setValue(notes);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
		tagField.setValue(tag);
	}
	
}

package fenlatix;

import devplugin.Program;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

/**
 * Elements live in the program list, not in the superclass storage; selection still uses
 * DefaultComboBoxModel. Each change of the list is reported to the listeners.
 */
public class ProgramComboBoxModel extends DefaultComboBoxModel{

	/**
	 * The program field below is initialized before this body runs.
	 */
	ProgramComboBoxModel(Program[] p)
	{
		for(int i = 0; i < p.length;i++)
		{
			program.add(p[i]);
		}
	}
	
	public void addElement(Object obj)
	{
		program.add((Program)obj);
		fireIntervalAdded(this, program.size()-1, program.size()-1);
	}
	
	public Object getElementAt(int a)
	{
		return program.get(a);
	}
	
	/**
	 * Returns the last matching index, or -1; a non-Program argument throws ClassCastException.
	 */
	public int getIndexOf(Object toFind)
	{
		int tmp = -1;
		Program p = (Program)toFind;
		for(int i = 0;i < program.size();i++)
		{
			if(program.get(i).equals(p))
				tmp = i;
		}
		return tmp;
	}
	
	public Object getSelectedItem()
	{
		return super.getSelectedItem();
	}
	
	public int getSize()
	{
		return program.size();
	}
	
	public void insertElementAt(Object obj, int index)
	{
		program.add(index,(Program)obj);
		fireIntervalAdded(this, index, index);
	}
		
	public void removeAllElements()
	{
		int size = program.size();
		program = new ArrayList<Program>();
		if(size > 0) fireIntervalRemoved(this, 0, size-1);
	}
	
	public void removeElement(Object obj)
	{
		Program p = (Program)obj;
		for(int i = 0;i < program.size();i++)
		{
			if(program.get(i).equals(p))
			{
				// The next element moves into place i, so i is looked at again.
				program.remove(i);
				fireIntervalRemoved(this, i, i);
				i--;
			}
		}
	}
	
	public void removeElementAt(int index)
	{
		program.remove(index);
		fireIntervalRemoved(this, index, index);
	}
	
	public void setSelectedItem(Object obj)
	{
		super.setSelectedItem(obj);
	}
	
	ArrayList<Program> program = new ArrayList<Program>();
}

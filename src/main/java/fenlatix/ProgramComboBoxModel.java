package fenlatix;

import devplugin.Program;

import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;

/**
 * Elements live in the program list, not in the superclass storage; selection still uses
 * DefaultComboBoxModel.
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
		return (Object)super.getSelectedItem();
	}
	
	public int getSize()
	{
		return program.size();
	}
	
	public void insertElementAt(Object obj, int index)
	{
		program.add(index,(Program)obj);
	}
		
	public void removeAllElements()
	{
		program = new ArrayList<Program>();
	}
	
	public void removeElement(Object obj)
	{
		Program p = (Program)obj;
		for(int i = 0;i < program.size();i++)
		{
			if(program.get(i).equals(p))
				program.remove(i);
		}
	}
	
	public void removeElementAt(int index)
	{
		program.remove(index);
	}
	
	public void setSelectedItem(Object obj)
	{
		super.setSelectedItem(obj);
	}
	
	ArrayList<Program> program = new ArrayList<Program>();
}

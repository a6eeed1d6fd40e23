/**
 * Holds a contact's number, name and integer type; the constructor sets number and name, and type
 * stays 0 until setType.
 */
public class Contact
{
	private String name;
	private String number;
	private int type;

	public Contact(String number, String name)
	{
		this.number = number;
		this.name = name;
	}

	public void setType(int t) { type = t; }
	public int getType() { return type; }
	public void setName(String name) { this.name = name; }
	public String getName() { return name; }
	public void setNumber(String number) { this.number = number; }
	public String getNumber() { return number; }
}

package de.midelor.log4e.token;

import org.apache.log4j.Logger;

/** A token's type together with its text value. */
class TokenInfo
{
   
   /**
    * Both fields are mutable through setters and visible to subclasses, so a token can change
    * after creation.
    */
   protected int    type;
   protected String value;

   private static final Logger logger = Logger.getLogger(TokenInfo.class);
   
   /** Creates a token with the given type and value. */
   public TokenInfo(int theType, String theValue)
   {
      type = theType;
      value = theValue;
   }

   public String toString()
   {
      return "TokenInfo[" + type + " : " + value + "]";
   }

   public String getValue()
   {
      return value;
   }

   public int getType()
   {
      return type;
   }

   public void setValue(String string)
   {
      value = string;
   }

   public void setType(int i)
   {
      type = i;
   }

  
}

/*
 * Looks up localized text by key in a bundle loaded once when the class initializes, optionally
 * filling MessageFormat placeholders. Every parameterized method funnels into formatString, which
 * reads the text through getString, so unknown keys yield a marked string rather than an
 * exception.
 */
package de.midelor.log4e.messages;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/** Localized messages, read from a resource bundle named after this class. */
public class Messages
{
   private static final String bundleName = Messages.class.getName();

   /**
    * getBundle throws MissingResourceException if no bundle exists, which fails class
    * initialization.
    */
   private static ResourceBundle bundle = ResourceBundle.getBundle(bundleName);

   private Messages()
   {
      // Can not be instantiated
   }
   
   public static String formatString(
      String symbolicName,
      Object[] params)
   {
     
      return MessageFormat.format(getString(symbolicName), params);
   }

   public static String getMessage(
      String symbolicName,
      Object[] params)
   {
      // With null params the text is returned untouched, so MessageFormat quoting and braces are
      // not processed.
      if (params != null)
      {
         return formatString(symbolicName, params);
      }
      return getString(symbolicName);
   }

   public static String getString(String key, Object[] params)
   {
      return formatString(key, params);
   }

   public static String getFormattedString(String key, Object[] params)
   {
      return formatString(key, params);
   }

   public static String format(String key, Object[] params)
   {
      return formatString(key, params);
   }

   public static String getString(String key)
   {
      try
      {
         return bundle.getString(key);
      } catch (MissingResourceException e)
      {
         // For example, key "x.y" yields "!x.y!", making untranslated keys visible.
         return '!' + key + '!';
      }
   }
}

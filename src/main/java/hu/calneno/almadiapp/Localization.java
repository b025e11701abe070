package hu.calneno.almadiapp;

import app.util.AppInfo;
import app.util.HttpClient;
import app.util.Logger;
import app.util.Logger.ClassLogger;
import app.util.StringUtils;

import app.xml.XmlDocument;
import app.xml.XmlElement;
import app.xml.XmlValues;

import java.util.HashSet;
import java.util.Vector;

/**
 * Static text lookup from texts.xml. Each child element is named by a text id and holds a value
 * per language code.
 */
public final class Localization {

   /**
    * Magyar nyelv kódja.
    */
   public static final String LANG_HU = "hu";


   /**
    * Angol nyelv kódja.
    */
   public static final String LANG_EN = "en";

   private static final ClassLogger LOGGER = Logger.createLogger(Localization.class, 1107592680);

   private static XmlElement textDictionary;

   private static String currentLanguage = LANG_HU;


   private Localization () {
      super();
   }

   /**
    * Lekérdezi az adott nevű szöveget az alkalmazásban beállított nyelven.
    *
    * @param key
    *    A szöveg azonosítója.
    *
    * @return
    *    A szövegéhez tartozó karakterlánc.
    */
   public static String getText (String key) {
      return getTextInLanguage(key, currentLanguage);
   }


   /**
    * A missing id or empty text returns "language_key", for example "hu_rate", so gaps show on
    * screen instead of failing.
    */
   public static String getTextInLanguage (String key, String language) {
      final XmlElement langText = XmlValues.child(textDictionary, key);
      if (langText == null) {
         return language + "_" + key;
      }

      String text = XmlValues.getValue(langText, language);
      if (StringUtils.isEmpty(text)) {
         Logger.warn(LOGGER, "getText(" + key + ", " + language + ") failed");
         return language + "_" + key;
      } else {
         // a szövegben lévő \\n jelölést sortörésre cseréli
         return StringUtils.replaceAll(text, "\\n", "\n");
      }
   }


   /**
    * Betölti a texts.xml szövegeit, és jelzi az ismétlődő azonosítókat.
    */
   public static void loadTexts () {
      // Every load resets the language to Hungarian.
      setLanguage(LANG_HU);

      XmlDocument document = new XmlDocument();
      boolean resolved = document.parseBytes(HttpClient.loadAsset(AppInfo.getAppContext(), "texts.xml"));
      if (!resolved)   Logger.logError(LOGGER, "Unable to parse texts.xml");
      textDictionary = document.getRoot();

      // Duplicate ids are only logged, not removed.
      HashSet<String> textIds = new HashSet<String>();
      Vector children = textDictionary.getChildren();
      for (int i = 0; i < children.size(); ++i) {
         XmlElement text = (XmlElement)children.get(i);
         String id = text.getName();
         if (textIds.contains(id)) {
            Logger.logError(LOGGER, "Duplicated text (" + id + ") in texts.xml");
         } else {
            textIds.add(id);
         }
      }
   }

   /**
    * Beállítja az alkalmazás nyelvét.
    *
    * @param language
    *    A nyelvkód.
    */
   public static void setLanguage (String language) {
      currentLanguage = language;
   }


   /**
    * Lekérdezi az alkalmazás nyelvét.
    *
    * @return
    *    A nyelvkód.
    */
   public String getLanguage () {
      return currentLanguage;
   }

   public boolean isLanguage (String language) {
      return StringUtils.equalsNullSafe(language, currentLanguage);
   }
}

package com.lornelia.foldernotes.preferencies;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.channels.FileChannel;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BackupPreferences {
	
 // guarda l'arxiu de preferències
 public boolean backupPreferencesFile(Context context, String carpetaDestiBackupPrefs, String nomBackupPrefs){
	 
	 if(!isSdCardPresent()){
		return false; 
	 }
	 File folder=new File(carpetaDestiBackupPrefs);
	 
	File sourceFile=new File(context.getApplicationInfo().dataDir, "shared_prefs/"+context.getPackageName()+"_preferences.xml");	//arxiu origen de les preferencies
 	File destinationFile=new File(folder, nomBackupPrefs);	//arxiu 'destí' (backup de  les preferencies)
 	
 	if(!folder.exists()){ //si la carpeta destí no existeix la crea
 		folder.mkdirs();
 	}
 		try {
 			destinationFile.createNewFile();			
 			
 			copyFile(sourceFile, destinationFile); //copia l'arxiu origen de les preferències a l'arxiu destí (backup de les preferencies)
 			return true;
 			
 		} catch (IOException e) {
 			e.printStackTrace();
 		}		
 		
 		return false;
 	}
	
 // copia l'arxiu origen a l'arxiu destí
 private static void copyFile(File sourceFile, File destinationFile)throws IOException{

	    FileInputStream fIn=new FileInputStream(sourceFile);
	    FileOutputStream fOut=new FileOutputStream(destinationFile);
	    
	    FileChannel source=null;
	    FileChannel destination=null;
	    
	    source=fIn.getChannel();
	    destination=fOut.getChannel();
	    
	    try{
	     source.transferTo(0, source.size(), destination);
	    }
	    finally{
	     if(source != null){
	      fIn.close();
	     }
	     if(destination !=null){
	      fOut.close();
	     }
	     if(source !=null){
	      source.close();
	     }
	     if(destination !=null){
	      destination.close();
	     }
	    }
	   }

 // comprova si el sd card esta present
 private static boolean isSdCardPresent() {
  return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
 }

 // funció que llegeix l'arxiu de backup xml i restaura les preferencies.
 public boolean restoreUserPrefs(Context context, String rutaXMLprefs){
	 File xmlFile=new File(rutaXMLprefs); //llegeix xml que conté el backup de les preferencies   
	 FileInputStream fis=null;
     
      try {
		SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(context);
		    		
		SharedPreferences.Editor prefEdit = sharedPrefs.edit();	//necessari per poder modificar les shared preferences
		prefEdit.clear();	//esborra tot el contingut de les preferencies quan es faci el commit final, si l'xml s'ha pogut llegir
         
         fis=new FileInputStream(xmlFile);
         DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
         DocumentBuilder builder = factory.newDocumentBuilder();
         // no es resolen entitats externes de l'xml
         builder.setEntityResolver(new EntityResolver() {
             @Override
             public InputSource resolveEntity(String publicId, String systemId) {
                 return new InputSource(new StringReader(""));
             }
         });
         Document doc = builder.parse(fis);//obté tot el contingut de l'arxiu de backup de les preferencies (xml)
         Element root=doc.getDocumentElement();
         Node e=root.getFirstChild();
         
         boolean fi_del_xml=false;
         
         while (!fi_del_xml){ 
       
          if(e!=null){ //comprovar si encara queda algun node
           if(e.getNodeType()==Node.ELEMENT_NODE){ //comprovar si és un document element (una preferencia en concret: string, int, float, long o boolean)
            Element ele = (Element)e; //aquesta variable contindrà un etiqueta (una preferencia)
            String type = ele.getNodeName(); //obtenir el tipus de la preferencia (string, int, float, long o boolean)
            String name = ele.getAttribute("name"); //obté el nom de la preferencia
            
            System.out.println(" TYPE: " + type + " - name: "+ name);
            
            if (type.equals("string")){
             prefEdit.putString(name, ele.getTextContent()); //obté el valor de la preferencia
            }else if(type.equals("boolean")){
             prefEdit.putBoolean(name, (ele.getAttribute("value").equals("true") ? true : false)); //obté el valor de la preferencia
            }else if(type.equals("long")){
             prefEdit.putLong(name, Long.valueOf(ele.getAttribute("value"))); //obté el valor de la preferencia
            }else if(type.equals("int")){
             prefEdit.putInt(name, Integer.valueOf(ele.getAttribute("value"))); //obté el valor de la preferencia
            }else if(type.equals("float")){
             prefEdit.putFloat(name, Float.valueOf(ele.getAttribute("value"))); //obté el valor de la preferencia
            }
            
           }
           e=e.getNextSibling(); //passa al següent node
          }else{
           fi_del_xml = true; // si ja no hi ha més nodes s'ix del bucle
          }
         }
         prefEdit.commit(); //desa les preferencies restaurades
         return true;
         
  } catch (FileNotFoundException e) {
   e.printStackTrace();
  } catch (ParserConfigurationException e) {
   e.printStackTrace();
  } catch (SAXException e) {
   e.printStackTrace();
  } catch (IOException e) {
   e.printStackTrace();
  } finally {
   if (fis != null) {
    try { fis.close(); } catch (IOException e) { e.printStackTrace(); }
   }
  }
  return false;
 }	 
}

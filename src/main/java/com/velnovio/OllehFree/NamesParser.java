/*
 * Downloads an XML document from a URL, reads every "item" element and turns each one into an
 * Item, with the fields filled according to the type argument. List-style types get summary
 * fields, the director and actor types get only a few fields, and "detail" gets full fields gated
 * by "_yn" flags. Each call replaces the listArray and objItem fields, so the instance keeps the
 * last result.
 */
package com.velnovio.OllehFree;

import android.util.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NamesParser 
{	
	/**
	 * Scratch holder for the item being built, replaced for each element.
	 */
	Item objItem;
	List<Item> listArray;
	int orderprice = 0;
    
	/**
	 * Blocks the calling thread until the document is fetched and parsed; a type that matches no
	 * branch gives an empty list.
	 */
	public List<Item> getData(String url, String type) {
		
		try 
    	{   
			// Reset as the first step inside the try, so a failed download or parse returns an
			// empty list rather than the previous result, and a failure partway returns only the
			// items added before it.
			listArray = new ArrayList<Item>();
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new URL(url).openStream());
            doc.getDocumentElement().normalize(); 	                       
            // getElementsByTagName searches the whole tree in document order, so nested "item"
            // elements are included too.
            NodeList nList = doc.getElementsByTagName("item");
            
            // "list", "now" and "zzim" share this branch; only "now" also reads "related".
            if(type.equals("list") || type.equals("now") || type.equals("zzim"))
            {
	            for (int temp = 0; temp < nList.getLength(); temp++) 
	            {
	                 Node nNode = nList.item(temp);
	                 if (nNode.getNodeType() == Node.ELEMENT_NODE) 
	                 {
	                     Element eElement = (Element) nNode;
	                     objItem = new Item();	  
	                     objItem.setNo( getTagValue("no", eElement) );
	                     objItem.setTitle( getTagValue("title", eElement) );
	                     objItem.setDirector( getTagValue("director", eElement) );
	                     
	                     // Optional fields are read only when their flag is exactly lowercase "y";
	                     // otherwise the setter is not called and the field keeps Item's default.
	                     if(getTagValue("actor_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setActor(getTagValue("actor", eElement));
	                     }
	                     
	                     if(getTagValue("genre_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setGenre(getTagValue("genre", eElement));
	                     }
	                   
	                     objItem.setScore(getTagValue("score", eElement));
	                     objItem.setCnt(getTagValue("cnt", eElement));
	                     objItem.setThumbnail(getTagValue("thumbnail", eElement));
	                     // mobile is stored raw here, while the detail branch uses an uppercase
	                     // "Y" value of it to decide whether to read mobileno.
	                     objItem.setMobile(getTagValue("mobile", eElement));
	                     
	                     if(getTagValue("zzim_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setZzimNo(getTagValue("zzimno", eElement));
	                     }
	                     
	                     if(type.equals("now"))
	                     {
	                    	 objItem.setRelated(getTagValue("related", eElement));
	                     }
	                     listArray.add(objItem);	                      
	                 }
	            }
        	} 
            else if(type.equals("koreadirector") || type.equals("foreigndirector")) 
            {
            	for (int temp = 0; temp < nList.getLength(); temp++) 
 	            {
            		Node nNode = nList.item(temp);    
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) 
	                {	 
                    	Element eElement = (Element) nNode;
                    	objItem = new Item();	    	
                    	objItem.setTitle( getTagValue("title", eElement) );
                    	objItem.setCnt( getTagValue("cnt", eElement) );
                    	objItem.setMajorwork( getTagValue("majorwork", eElement) );
                    	listArray.add(objItem);	    	                      
	                }
 	            }
            } 
            else if(type.equals("koreaactor") || type.equals("koreaactress") || type.equals("foreignactor") || type.equals("foreignactress")) 
            {
            	for (int temp = 0; temp < nList.getLength(); temp++) 
 	            {
            		Node nNode = nList.item(temp);    
                    if (nNode.getNodeType() == Node.ELEMENT_NODE) 
	                {	 
                    	Element eElement = (Element) nNode;
                    	objItem = new Item();	    	
                    	objItem.setTitle( getTagValue("title", eElement) );
                    	objItem.setCnt( getTagValue("cnt", eElement) );
                    	listArray.add(objItem);	    	                      
	                }
 	            }
            }
            else if(type.equals("detail")) {
            	for (int temp = 0; temp < nList.getLength(); temp++) 
	            {
	                 Node nNode = nList.item(temp);
	                 if (nNode.getNodeType() == Node.ELEMENT_NODE) 
	                 {
	                     Element eElement = (Element) nNode;
	                     objItem = new Item();	                  
	                     objItem.setNo( getTagValue("no", eElement) );
	                     objItem.setTitle( getTagValue("title", eElement) );
	                     objItem.setDirector( getTagValue("director", eElement) );
	                     objItem.setEngTitleYn( getTagValue("engtitle_yn", eElement) );
	                     objItem.setActorYn( getTagValue("actor_yn", eElement) );
	                     objItem.setGenreYn( getTagValue("genre_yn", eElement) );
	                     objItem.setNationYn( getTagValue("nation_yn", eElement) );
	                     objItem.setRateYn( getTagValue("rate_yn", eElement) );
	                     objItem.setRunningTimeYn( getTagValue("runningtime_yn", eElement) );
	                     objItem.setDescriptionYn( getTagValue("description_yn", eElement) );
	                     
	                     if(getTagValue("engtitle_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setEngTitle(getTagValue("engtitle", eElement));
	                     }
	                     
	                     if(getTagValue("actor_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setActor(getTagValue("actor", eElement));
	                     }
	                     
	                     if(getTagValue("genre_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setGenre(getTagValue("genre", eElement));
	                     }
	                     
	                     if(getTagValue("nation_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setNation(getTagValue("nation", eElement));
	                     }
	                     
	                     if(getTagValue("rate_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setRate(getTagValue("rate", eElement));
	                     }
	                     
	                     if(getTagValue("runningtime_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setRunningTime(getTagValue("runningtime", eElement));
	                     }
	                     
	                     if(getTagValue("description_yn", eElement).equals("y"))
	                     {
	                    	 objItem.setDescription(getTagValue("description", eElement));
	                     }
	                     
	                     if(getTagValue("mobile", eElement).equals("Y"))
	                     {
	                    	 objItem.setMobileNo(getTagValue("mobileno", eElement));
	                     }
	                     
	                     objItem.setScore(getTagValue("score", eElement));
	                     objItem.setCnt(getTagValue("cnt", eElement));
	                     objItem.setThumbnail(getTagValue("thumbnail", eElement));
	                     objItem.setMobile(getTagValue("mobile", eElement));
	                     
	                     listArray.add(objItem);	                      
	                 }
	            }
            }
            else if(type.equals("detail_json")) {
            	
            	Log.i("DEBUG_TAG", "DOC : " + doc);
            	
            	for (int temp = 0; temp < nList.getLength(); temp++) 
	            {
            		
            	}
            }
        } 
    	catch (Exception e) {
            e.printStackTrace();
        }
  
		return listArray;
	}
	
	/**
	 * Returns the value of the first child node of the first descendant element named sTag; for
	 * example, <title>Abc</title> gives "Abc". A missing tag or an empty element makes a call on
	 * null throw a NullPointerException, and getData's catch turns that into an early return. If
	 * the first child is an element, getNodeValue gives null.
	 */
	private static String getTagValue(String sTag, Element eElement){
		NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = nlList.item(0); 
        return nValue.getNodeValue();    
	}
	
}

package com.gallaza.speaker.manager;

import android.util.Log;

import com.gallaza.speaker.helper.StringHelper;
import com.gallaza.speaker.model.Role;

import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Walks a parsed XML tree of udpnet_app_item nodes. It keeps the current node and a stack of
 * visited nodes, so the back action can return to an earlier question.
 */
public class RelatedsManager {
	
	private static final String TAG = "RelatedsManager";
	
	private static final String UDPNET_APP = "udpnet_app";
	private static final String ANSWERS_APP = "answers_app";
	
	private static final String UDPNET_APP_ITEM = "udpnet_app_item";
	
	private static final String ANSWERS_APP_ID = "answers_app_id";
	private static final String ID = "id";
	private static final String DICC_REF = "dicc_ref";
	private static final String ERROR = "error";
	
	private Document xml;
	
	private Node currentNode;
	
	private Stack<Node> nodeStack;
	
	/**
	 * Loads the xml document and does the setup of internal fields needed for operations.
	 * 
	 * @param is the input stream for the xml file
	 * @throws Exception when the stream can't be read or parsed
	 */
	public void initialize(InputStream is) throws Exception {
		
		//Obtenemos la clase factoria necesaria para obtener el documento xml
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		
		// Parse failures are logged and thrown to the caller. Every other method needs the fields
		// set here, so none of them should be called unless this succeeded.
		try 
		{
			//Creamos un DocumentBuilder
			DocumentBuilder db = factory.newDocumentBuilder();
			
			InputSource inputSource = new InputSource(is); 
			
			//Parseamos el fichero XML
			xml = db.parse(inputSource);
			currentNode = xml.getDocumentElement();
			
			// The stack starts empty, so canGoBack stays false until a forward move pushes a node.
			nodeStack = new Stack<Node>();
			
		} 
		catch (Exception e) 
		{
			
			Log.e(TAG, "Error", e);
			throw e;
		}
		
	}
	
	/**
	 * Method to call when the question is initially processed. This will make the initialization
	 * of currentNode with the question node on the xml.
	 * 
	 * @param lastQuestionReceived the last question id received from the backend
	 * @param role User role (doctor or patient)
	 */
	public void initializeCurrentNode(String lastQuestionReceived, Role role) {
		// Any role other than DOCTOR, null included, starts from the patient root.
		if (role == Role.DOCTOR) {
			currentNode = getDoctorRootNode();
		} else {
			currentNode = getPatientRootNode();
		}
		
		// Searches every descendant of the root. The last matching item wins because the loop
		// never stops early. This move is not pushed, so the starting question cannot be returned
		// to.
		NodeList nl = getCurrentElement().getElementsByTagName(UDPNET_APP_ITEM);
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (containsDiccRef(n, lastQuestionReceived)) {
				currentNode = n;
			}
		}
		
	}
	
	/**
	 * Informs the manager that we need to change to a question's child node (we pass the 
	 * last question received)
	 * 
	 * @param lastQuestionReceived The last question received from the backend
	 */
	public void goToNextChildNode(String lastQuestionReceived) {
		//Tenemos que saltar al siguiente
		NodeList nl = getCurrentNode().getChildNodes();
		// Checks direct children only. An answers_app is searched through its first udpnet_app
		// child, and a udpnet_app is searched directly. If nothing matches, the current node stays
		// as it was.
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			String name = n.getNodeName();
			if (ANSWERS_APP.equals(name)) {
				Node tmp = getUdpnetAppChild(n);
				if (tmp != null) {
					if (goToNextChildNode(tmp, lastQuestionReceived)) {
						return;
					}
				}
			}
			
			if (UDPNET_APP.equals(name)) {
				if (goToNextChildNode(n, lastQuestionReceived)) {
					break;
				}
			}
		}
	}
	
	/** Checks if an answer contains an error message
	 * @param n answer node
	 * @return the answer is an error message
	 */
	private boolean isErrorAnswer(Node n) {
		// True when any direct child is named error.
		NodeList nl = n.getChildNodes();
		for (int i = 0; i <= nl.getLength(); i++) {
			Node child = nl.item(i);
			if (child!=null) {
				String name = child.getNodeName();
				if (ERROR.equals(name)) {
					return true;
				}
			}
			
		}
		return false;
	}
	
	/**
	 * Goes to the next child node of the current node
	 * 
	 * @param n the current node
	 * @param lastQuestionReceived the last question id received from the backend
	 * 
	 * @return true if it could move to the child node
	 */
	private boolean goToNextChildNode(Node n, String lastQuestionReceived) {
		// Compares direct udpnet_app_item children only. The first match becomes current and is
		// pushed.
		NodeList nl = n.getChildNodes();
		for (int i = 0; i <= nl.getLength(); i++) {
			Node child = nl.item(i);
			if (child!=null) {
				String name = child.getNodeName();
				if (ANSWERS_APP_ID.equals(name)) {
					//this is the node's answer
				}
				
				if (UDPNET_APP_ITEM.equals(name)) {
					if (containsDiccRef(child, lastQuestionReceived)) {
						setCurrentNode(child);
						return true;
					}
				}
			}
			
		}
		return false;
	}
	
	/**
	 * Returns a referenced id list string (to be parsed)
	 * 
	 * @return ref1,ref2,ref3
	 */
	public String getCurrentNodeRelateds() {
		// The first udpnet_app or answers_app child decides the result, and when there is none the
		// result is "". An answers_app_id is only picked up if it comes before the answers_app in
		// document order.
		String nodeRelateds = "";
		String answersId = "";
		NodeList nl = currentNode.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			String name = n.getNodeName();
			if (UDPNET_APP.equals(name)) {
				nodeRelateds = getNodeRelateds(n);
				break;
			} else if (ANSWERS_APP_ID.equals(name)) {
				//This the answer id node
				answersId = n.getTextContent();
			} else if (ANSWERS_APP.equals(name)) {
				//This is an answer node
				if (isErrorAnswer(n)) {
					//Retorna error, debemos retornar el siguiente nodo
					// After a jump, the list is read again from the new current node. With nowhere
					// to jump, the error answer's own list is read.
					if (searchAnswers(answersId)) {
						return getCurrentNodeRelateds();
					}
				}
				nodeRelateds = getNodeRelatedsAnswers(n);
				break;
			}
		}
		return nodeRelateds;
	}
	
	/**
	 * Pops the current node and shows the one below it. When the popped node was the only one,
	 * currentNode stays on it. An empty stack does nothing.
	 */
	public void onBackPressed() {
		Log.d(TAG, "onBackPressed. Stack size: " + nodeStack.size());
		if (nodeStack.size() > 0) {
			Log.d(TAG, "onBackPressed. pop.");
			nodeStack.pop();
			if (nodeStack.size() > 0) {
				currentNode = nodeStack.peek();
			}
		}
	}
	
	/** 
	 * Checks if we can go back to at least the previous question or not
	 * 
	 * @return true if we can go back to the previous question
	 */
	public boolean canGoBack() {
		// True even with a single stacked node. In that case going back empties the stack but
		// leaves currentNode unchanged.
		return nodeStack.size() > 0;
	}
	
	/** We need to skip the error answer, so it searches for an answer in all the
	 * document nodes that has the error answer node id defined, then it moves to the
	 * next node.
	 * @param answersId the answer id to search for
	 * @return true if it moved to another node
	 */
	private boolean searchAnswers(String answersId) {
		Log.d(TAG, "Saltando");
		// Takes the first other item in document order whose answer list has that id. That item
		// replaces the stack top instead of being added, so going back skips the error answer.
		NodeList nl = xml.getElementsByTagName(UDPNET_APP_ITEM);
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n != currentNode && isAnswersNode(n, answersId)) {
				Log.d(TAG, "Encontrado nodo");
				setCurrentNode(n, true);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Matches the id attribute of the udpnet_app, not its dicc_ref.
	 */
	private boolean isAnswersNode(Node n, String answersId) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			String name = child.getNodeName();
			if(ANSWERS_APP.equals(name)) {
				NodeList childs = child.getChildNodes();
				for (int k = 0; k < childs.getLength(); k++) {
					Node grandChild = childs.item(k);
					if (UDPNET_APP.equals(grandChild.getNodeName())) {
						if (answersId.equals(((Element)grandChild).getAttribute(ID))) {
							return true;
						}
					}
				}
				
			}
		}
		return false;
	}
	
	/**
	 * Collects the dicc_ref of each direct udpnet_app_item in order. An item with no dicc_ref adds
	 * an empty entry, for example "a,,b".
	 */
	private String getNodeRelateds(Node n) {
		String result = "";
		NodeList nl = n.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			if (UDPNET_APP_ITEM.equals(child.getNodeName())) {
				result += getDiccRef(child) + ",";
			}
		}
		return StringHelper.removeEndComma(result);
	}
	
	/**
	 * Gets a list of related questions to an answer
	 * @param n Answer node
	 * @return ref1,ref2,ref3
	 */
	private String getNodeRelatedsAnswers(Node n) {
		String result = "";
		Node tmp = getUdpnetAppChild(n);
		if (tmp != null) {
			NodeList nl = tmp.getChildNodes();
			for (int i = 0; i < nl.getLength(); i++) {
				Node child = nl.item(i);
				String name = child.getNodeName();
				if (UDPNET_APP_ITEM.equals(name)) {
					result += getDiccRef(child) + ",";
				}
			}
		}
		
		return StringHelper.removeEndComma(result);
	}
	
	/**
	 * Returns the first direct udpnet_app child, or null.
	 */
	private Node getUdpnetAppChild(Node n) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			String name = node.getNodeName();
			if (UDPNET_APP.equals(name)) {
				return node;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first item in document order with this dicc_ref, or null.
	 */
	private Node getDoctorRootNode() {
		NodeList nl = xml.getElementsByTagName(UDPNET_APP_ITEM);
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (containsDiccRef(n, "mla_vend_me")) {
				return n;
			}
		}
		return null;
	}
	
	private Node getPatientRootNode() {
		NodeList nl = xml.getElementsByTagName(UDPNET_APP_ITEM);
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (containsDiccRef(n, "cliente")) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Exact, case-sensitive match on the whole text of any direct dicc_ref child, so " x " does
	 * not match "x". lastIdReceived must not be null.
	 */
	private boolean containsDiccRef(Node n, String lastIdReceived) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			if (DICC_REF.equals(child.getNodeName())) {
				Element element = (Element) child;
				if (lastIdReceived.equals(element.getTextContent())) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the text of the first dicc_ref child, or "" when there is none.
	 */
	private String getDiccRef(Node n) {
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node child = nl.item(i);
			if (DICC_REF.equals(child.getNodeName())) {
				Element element = (Element) child;
				return element.getTextContent();
			}
		}
		
		return "";
	}
	
	/**
	 * Replaces the stack top with n. On an empty stack it simply pushes.
	 */
	private void setCurrentNode(Node n, boolean jump) {
		if (nodeStack.size() > 0) {
			nodeStack.pop();
		}
		setCurrentNode(n);
	}
	
	/**
	 * Every forward move ends here, so the stack top equals currentNode right afterwards.
	 */
	private void setCurrentNode(Node n) {
		nodeStack.push(n);
		currentNode = n;
		Log.d(TAG, "setCurrentNode. push");
	}
	
	private Node getCurrentNode() {
		return currentNode;
	}
	
	private Element getCurrentElement() {
		return (Element) getCurrentNode();
	}
}

/*
 * Stores and reads versions of a decision as a tree: a version owns variables and a root group of
 * nodes, where model and rule-flow nodes carry variable mappings and condition nodes point to an
 * on-true group and an on-false group. Writes go from DTO to entities through convert(DTO, ...)
 * and its recursive getNodes, which persist new rows at once and fill four caller-owned lists.
 * Reads load those same four lists by version id, and convert(entity, ...) rebuilds the DTO tree
 * from them. updateDecisionVersion diffs the filled lists against the stored rows to delete,
 * update or leave each row. createDecisionVersion chains an update, removeAllIds and
 * addDecisionVersion to copy a version, and createdBy and modifiedBy values come from the identity
 * service's current user.
 */
package com.ralnoro.decisionbuilder.service.impl;

import com.ralnoro.commons.expr.SortKey;
import com.ralnoro.decisionbuilder.client.Converter;
import com.ralnoro.decisionbuilder.client.DecisionBuilderException;
import com.ralnoro.decisionbuilder.client.ErrorCodes;
import com.ralnoro.decisionbuilder.client.MessageKeys;
import com.ralnoro.decisionbuilder.client.NodeType;
import com.ralnoro.decisionbuilder.dto.DecisionVersionConditionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionModelNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodeVariableMappingDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionNodesGroupDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionRuleFlowNodeDTO;
import com.ralnoro.decisionbuilder.dto.DecisionVersionVariableDTO;
import com.ralnoro.decisionbuilder.model.Decision;
import com.ralnoro.decisionbuilder.model.DecisionVersion;
import com.ralnoro.decisionbuilder.model.DecisionVersionConditionNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionModelNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionNodeVariableMapping;
import com.ralnoro.decisionbuilder.model.DecisionVersionNodesGroup;
import com.ralnoro.decisionbuilder.model.DecisionVersionRuleFlowNode;
import com.ralnoro.decisionbuilder.model.DecisionVersionVariable;
import com.ralnoro.decisionbuilder.service.dao.DecisionDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionRelationshipDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionNodeDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionNodeVariableMappingDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionNodesGroupDAO;
import com.ralnoro.decisionbuilder.service.dao.DecisionVersionVariableDAO;
import com.ralnoro.decisionbuilder.service.intf.DecisionVersionService;
import com.ralnoro.svcs.identity.client.IdentityService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("decisionVersionService")
@Transactional
public class DecisionVersionServiceImpl implements DecisionVersionService {
	
	/**
	 * Supplies the current user id written into createdBy and modifiedBy on each new or changed
	 * row.
	 */
	@Autowired
	private IdentityService identityService;
	@Autowired
	private DecisionDAO decisionDAO;
	@Autowired
	private DecisionVersionDAO decisionVersionDAO;
	@Autowired
	private DecisionVersionVariableDAO decisionVersionVariableDAO;
	@Autowired
	private DecisionVersionNodesGroupDAO decisionVersionNodesGroupDAO;
	@Autowired
	private DecisionVersionNodeDAO decisionVersionNodeDAO;
	@Autowired
	private DecisionVersionNodeVariableMappingDAO decisionVersionNodeVariableMappingDAO;
	/**
	 * Receives the decision id after a version is added (add), updated (update) or deleted
	 * (remove).
	 */
	@Autowired
	private DecisionRelationshipDAO decisionRelationshipDAO;
	
	//Constructors	
	public DecisionVersionServiceImpl() {
		
	}

	//Methods
	public DecisionVersionDTO createDecisionVersion(DecisionVersionDTO decisionVersionDTO,
													boolean minorVersion) {
		
		// Numbering uses the list the DAO returns for the decision: with two or more entries the
		// second-to-last one is the base, and with zero or one entries the numbers stay at 1.0.
		List<DecisionVersion> decisionVersions = decisionVersionDAO.getAllVersionsInDecision(decisionVersionDTO.getDecisionId());

		DecisionVersion decisionVersion = null;
		if(decisionVersions.size() > 1) {
			decisionVersion = decisionVersions.get(decisionVersions.size() - 2);
		}

		// Worked example: base 2.3 with minorVersion true gives 2.4 and with false gives 3.0; when
		// there is no base the result is 1.0 whichever flag is passed.
		short majorNumber = 1;
		short minorNumber = 0;
		if(decisionVersion != null) {
			majorNumber = decisionVersion.getMajorNumber();
			minorNumber = decisionVersion.getMinorNumber();
			
			if(minorVersion) {
				minorNumber++;
			} 
			else {
				majorNumber++;
				minorNumber = 0;
			}
		}
		
		decisionVersionDTO.setMajorNumber(majorNumber);
		decisionVersionDTO.setMinorNumber(minorNumber);
		
		// The computed numbers are saved by updating the version the DTO already identifies, so
		// the DTO must carry an existing id or updateDecisionVersion throws; the returned DTO
		// holds the tree as stored.
		DecisionVersionDTO updatedDecisionVersion = updateDecisionVersion(decisionVersionDTO);

		// Clearing every id in the returned tree makes the add below treat each variable, group,
		// node and mapping as new, so it produces a full copy with fresh ids.
		removeAllIds(updatedDecisionVersion);
		
		// The copy goes to addDecisionVersion with both numbers null, while the numbers computed
		// above remain on the updated version.
		updatedDecisionVersion.setMajorNumber(null);
		updatedDecisionVersion.setMinorNumber(null);

		// false means the decision already exists and must be found, not created.
		return addDecisionVersion(updatedDecisionVersion, false);
	}
	
	//Methods
	public DecisionVersionDTO addDecisionVersion(DecisionVersionDTO decisionVersionDTO, 
												 boolean addDecision) {
		
		// Only a non-null DTO without an id is accepted; anything else ends in INVALID_REQUEST.
		if(decisionVersionDTO != null 
		&& decisionVersionDTO.getId() == null
		&& isValid(decisionVersionDTO)) {
			
			if(!addDecision) {
				// Without addDecision the DTO must name an existing decision, otherwise NOT_FOUND
				// is thrown with that id.
				if(decisionDAO.get(decisionVersionDTO.getDecisionId()) == null) {
					throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
													   ErrorCodes.NOT_FOUND,
													   decisionVersionDTO.getDecisionId());
				}						
			} 
			else {
				// With addDecision a new, empty Decision is stored first, and the id read from it
				// straight after add becomes the version's decision id.
				Decision decision = new Decision();
				decisionDAO.add(decision);
				
				decisionVersionDTO.setDecisionId(decision.getId());
			}
			
			// convert fills these four lists as it persists the version's rows; they are the only
			// record of what was written and they feed the result.
			List<DecisionVersionVariable> decisionVersionVariables = new ArrayList<DecisionVersionVariable>();
			List<DecisionVersionNode> decisionVersionNodes = new ArrayList<DecisionVersionNode>();
			List<DecisionVersionNodesGroup> decisionVersionNodesGroups = new ArrayList<DecisionVersionNodesGroup>();
			List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings = new ArrayList<DecisionVersionNodeVariableMapping>();
						
			// convert writes rows to the DAOs before the node check below, so a failed check
			// relies on the transaction rollback to undo them.
			DecisionVersion decisionVersion = convert(decisionVersionDTO, 
													  decisionVersionVariables, 
													  decisionVersionNodes, 
													  decisionVersionNodesGroups, 
													  decisionVersionNodeVariableMappings);
			
			// A condition node may hold a right-hand variable id or a right-hand value, but not
			// both.
			if(!areValid(decisionVersionNodes)) {
				throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
			}
			
			decisionRelationshipDAO.add(decisionVersion.getDecisionId());
			
			decisionVersionDAO.flush();
			
			// The result is rebuilt from the entities just written, so it carries the ids and
			// audit values set during persistence.
			return convert(decisionVersion, 
						   decisionVersionVariables, 
						   decisionVersionNodes, 
						   decisionVersionNodesGroups, 
						   decisionVersionNodeVariableMappings);
		} 
		else {
			throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);			
		}
	}

	//Methods
	public List<DecisionVersionDTO> getDecisionVersionsInDecision(String decisionId) {
		// A malformed id fails without the NOT_FOUND code, while a well-formed id of a missing
		// decision fails with it, so callers can tell the two cases apart.
		if(!isValidId(decisionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
											   decisionId);
		}

		if(decisionDAO.get(decisionId) == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
											   ErrorCodes.NOT_FOUND, 
											   decisionId);
		}		
		
		List<DecisionVersionDTO> decisionVersions = new ArrayList<DecisionVersionDTO>();
		
		List<DecisionVersion> allDecisionVersions = decisionVersionDAO.getAllVersionsInDecision(decisionId);
		
		for(DecisionVersion decisionVersion : allDecisionVersions) {
			// Each version is converted from its own record only; variables and nodes are not
			// loaded here.
			DecisionVersionDTO decisionVersionDTO = Converter.convert(DecisionVersionDTO.class, decisionVersion);

			decisionVersions.add(decisionVersionDTO);
		}
		
		return decisionVersions;
	}
	
	//Methods
	public List<DecisionVersionDTO> getDecisionVersionsInDecision(String decisionId,
																  int start,
																  int limit) {
		// Same two checks as the unpaged overload.
		if(!isValidId(decisionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
											   decisionId);
		}

		if(decisionDAO.get(decisionId) == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
											   ErrorCodes.NOT_FOUND, 
											   decisionId);
		}		
		
		List<DecisionVersionDTO> decisionVersions = new ArrayList<DecisionVersionDTO>();
		
		// start and limit pass unchanged to the DAO, which applies the paging.
		List<DecisionVersion> allDecisionVersions = decisionVersionDAO.getAllVersionsInDecision(decisionId, start, limit);
		
		for(DecisionVersion decisionVersion : allDecisionVersions) {
			DecisionVersionDTO decisionVersionDTO = Converter.convert(DecisionVersionDTO.class, decisionVersion);
			
			decisionVersions.add(decisionVersionDTO);
		}
		
		return decisionVersions;
	}
	
	//Methods
	public long getDecisionVersionsInDecisionCount(String decisionId) {
		// No format or existence check: a malformed or unknown decision id goes straight to the
		// DAO count.
		return decisionVersionDAO.getDecisionVersionsInDecisionCount(decisionId);
	}
	
	//Methods
	@Override
	public DecisionVersionDTO getDecisionVersion(String decisionVersionId,
												 boolean populateFull) {
		
		if(!isValidId(decisionVersionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
											   decisionVersionId);
		}

		DecisionVersion decisionVersion = decisionVersionDAO.get(decisionVersionId);
		if(decisionVersion == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
											   ErrorCodes.NOT_FOUND, 
											   decisionVersionId);
		}
		
		// A full read loads the four child lists by version id and assembles the tree; otherwise
		// only the version record is converted and no further queries run.
		if(populateFull) {
			List<DecisionVersionVariable> decisionVersionVariables = decisionVersionVariableDAO.getAll(decisionVersionId);
			List<DecisionVersionNode> decisionVersionNodes = decisionVersionNodeDAO.getAll(decisionVersionId);
			List<DecisionVersionNodesGroup> decisionVersionNodesGroups = decisionVersionNodesGroupDAO.getAll(decisionVersionId);
			List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings = decisionVersionNodeVariableMappingDAO.getAll(decisionVersionId);

			return convert(decisionVersion, decisionVersionVariables, decisionVersionNodes, decisionVersionNodesGroups, decisionVersionNodeVariableMappings);
		}
		else {
			return Converter.convert(DecisionVersionDTO.class, decisionVersion);
		}
	}
	
	//Methods
	public DecisionVersionDTO getDecisionVersion(String decisionId,
												 long majorNumber,
												 long minorNumber,
												 boolean populateFull) {
		
		if(!isValidId(decisionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
					   						   decisionId);
		}
		
		// Lookup is by decision id plus major and minor numbers, so the not-found error reports
		// the decision id rather than a version id.
		DecisionVersion decisionVersion = decisionVersionDAO.get(decisionId, majorNumber, minorNumber);			
		if(decisionVersion == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
											   ErrorCodes.NOT_FOUND, 
											   decisionId);
		}
		
		if(populateFull) {
			// Children are loaded by the id of the version found, because only the decision id was
			// passed in.
			List<DecisionVersionVariable> decisionVersionVariables = decisionVersionVariableDAO.getAll(decisionVersion.getId());
			List<DecisionVersionNode> decisionVersionNodes = decisionVersionNodeDAO.getAll(decisionVersion.getId());
			List<DecisionVersionNodesGroup> decisionVersionNodesGroups = decisionVersionNodesGroupDAO.getAll(decisionVersion.getId());
			List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings = decisionVersionNodeVariableMappingDAO.getAll(decisionVersion.getId());
			
			return convert(decisionVersion, decisionVersionVariables, decisionVersionNodes, decisionVersionNodesGroups, decisionVersionNodeVariableMappings);
		}
		else {
			return Converter.convert(DecisionVersionDTO.class, decisionVersion);
		}
	}	
	
	//Methods
	public List<DecisionVersionDTO> getLatestDecisionVersions(int start,
															  int limit,
															  String name,
															  String vocabularyName,
															  List<SortKey> sortKeys) {
		
		List<DecisionVersionDTO> decisionVersions = new ArrayList<DecisionVersionDTO>();
		
		// Filtering by name and vocabulary name, sorting by sortKeys and the start/limit window
		// are all left to the DAO; this method only converts each returned record.
		List<DecisionVersion> allDecisionVersions = decisionVersionDAO.getLatest(start, limit, name, vocabularyName, sortKeys);
		
		for(DecisionVersion decisionVersion : allDecisionVersions) {
			DecisionVersionDTO decisionVersionDTO = Converter.convert(DecisionVersionDTO.class, decisionVersion);
			
			decisionVersions.add(decisionVersionDTO);
		}
		
		return decisionVersions;
	}
	
	//Methods
	public long getLatestDecisionVersionsCount() {
		// The count receives none of the name, vocabulary or sort arguments that
		// getLatestDecisionVersions takes.
		return decisionVersionDAO.getLatestDecisionVersionsCount();
	}
	
	//Methods
	public List<DecisionVersionDTO> getAllLatestDecisionVersions() {
		List<DecisionVersionDTO> decisionVersions = new ArrayList<DecisionVersionDTO>();
		
		// Unpaged, unfiltered variant of getLatestDecisionVersions.
		List<DecisionVersion> allDecisionVersions = decisionVersionDAO.getAllLatest();
		
		for(DecisionVersion decisionVersion : allDecisionVersions) {
			DecisionVersionDTO decisionVersionDTO = Converter.convert(DecisionVersionDTO.class, decisionVersion);
			
			decisionVersions.add(decisionVersionDTO);
		}
		
		return decisionVersions;
	}
			
	//Methods
	@Override
	public DecisionVersionDTO getLatestDecisionVersion(String decisionId,
													   boolean populateFull) {
		
		if(!isValidId(decisionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
											   decisionId);
		}
		
		DecisionVersion decisionVersion = decisionVersionDAO.getLatest(decisionId);
		// A decision with no latest version fails with INVALID_REQUEST and no NOT_FOUND code,
		// unlike the other lookups in this class.
		if(decisionVersion == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
		}
		
		if(populateFull) {
			List<DecisionVersionVariable> decisionVersionVariables = decisionVersionVariableDAO.getAll(decisionVersion.getId());
			List<DecisionVersionNode> decisionVersionNodes = decisionVersionNodeDAO.getAll(decisionVersion.getId());
			List<DecisionVersionNodesGroup> decisionVersionNodesGroups = decisionVersionNodesGroupDAO.getAll(decisionVersion.getId());
			List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings = decisionVersionNodeVariableMappingDAO.getAll(decisionVersion.getId());
			
			return convert(decisionVersion, decisionVersionVariables, decisionVersionNodes, decisionVersionNodesGroups, decisionVersionNodeVariableMappings);
		}
		else {
			return Converter.convert(DecisionVersionDTO.class, decisionVersion);
		}
	}
	
	//Methods
	public DecisionVersionDTO updateDecisionVersion(DecisionVersionDTO decisionVersionDTO) {
		// Only a non-null DTO with an id is accepted; the decision and the version must both
		// exist, and each failure gives NOT_FOUND with its own id.
		if(decisionVersionDTO != null 
		&& decisionVersionDTO.getId() != null
		&& isValid(decisionVersionDTO)) {
			
			if(decisionDAO.get(decisionVersionDTO.getDecisionId()) == null) {
				throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
												   ErrorCodes.NOT_FOUND, 
												   decisionVersionDTO.getDecisionId());
			}
						
			if(decisionVersionDAO.get(decisionVersionDTO.getId()) == null) {
				throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
												   ErrorCodes.NOT_FOUND, 
												   decisionVersionDTO.getId());
			}
			
			// Audit fields are left out of every comparison below, so a row that differs only in
			// createdBy, createdTimeStamp, modifiedBy or modifiedTimeStamp is not rewritten.
			String[] excludeFields = { "createdBy", "createdTimeStamp", "modifiedBy", "modifiedTimeStamp" };
			
			// Stored rows are read before convert runs, so the rows convert adds are not in these
			// lists and the diff never deletes or re-updates them.
			List<DecisionVersionVariable> existingDecisionVersionVariables = decisionVersionVariableDAO.getAll(decisionVersionDTO.getId());
			List<DecisionVersionNode> existingDecisionVersionNodes = decisionVersionNodeDAO.getAll(decisionVersionDTO.getId());
			List<DecisionVersionNodesGroup> existingDecisionVersionNodesGroups = decisionVersionNodesGroupDAO.getAll(decisionVersionDTO.getId());
			List<DecisionVersionNodeVariableMapping> existingDecisionVersionNodeVariableMappings = decisionVersionNodeVariableMappingDAO.getAll(decisionVersionDTO.getId());					

			List<DecisionVersionVariable> decisionVersionVariables = new ArrayList<DecisionVersionVariable>();
			List<DecisionVersionNode> decisionVersionNodes = new ArrayList<DecisionVersionNode>();
			List<DecisionVersionNodesGroup> decisionVersionNodesGroups = new ArrayList<DecisionVersionNodesGroup>();
			List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings = new ArrayList<DecisionVersionNodeVariableMapping>();

			// convert updates the version row, adds each variable, group, node and mapping that
			// has no id, and returns all of them, new and kept, in the four lists; the loops below
			// act only on rows that already existed.
			DecisionVersion decisionVersion = convert(decisionVersionDTO, decisionVersionVariables, decisionVersionNodes, decisionVersionNodesGroups, decisionVersionNodeVariableMappings);

			///
			/// Update, Add, or Delete the DecisionVersionVariables.
			///
			Map<String, DecisionVersionVariable> newDecisionVersionVariablesMap = new HashMap<String, DecisionVersionVariable>();
			for(DecisionVersionVariable decisionVersionVariable : decisionVersionVariables) {
				newDecisionVersionVariablesMap.put(decisionVersionVariable.getId(), decisionVersionVariable);
			}
			
			// A stored variable missing from the request is deleted; one present but differing in
			// any non-audit field is replaced by the request's copy with its creation audit values
			// carried over. Example: stored ids {a, b} and request ids {b, c} mean a is deleted, b
			// is compared, and c was already added by convert.
			for(DecisionVersionVariable existingDecisionVersionVariable : existingDecisionVersionVariables) {
				DecisionVersionVariable newDecisionVersionVariable = newDecisionVersionVariablesMap.get(existingDecisionVersionVariable.getId());
				if(newDecisionVersionVariable == null) {
					decisionVersionVariableDAO.delete(existingDecisionVersionVariable);
				} 
				else {
					if(!EqualsBuilder.reflectionEquals(existingDecisionVersionVariable, newDecisionVersionVariable, excludeFields)) {
						newDecisionVersionVariable.setCreatedBy(existingDecisionVersionVariable.getCreatedBy());
						newDecisionVersionVariable.setCreatedTimeStamp(existingDecisionVersionVariable.getCreatedTimeStamp());
						newDecisionVersionVariable.setModifiedBy(identityService.getCurrentUser().getId());
						newDecisionVersionVariable.setModifiedTimeStamp(new Date());
						
						decisionVersionVariableDAO.update(newDecisionVersionVariable);
					}
				}
			}
			
			///
			/// Update, Add, or Delete the DecisionVersionNodeVariableMappings.
			///
			Map<String, DecisionVersionNodeVariableMapping> newDecisionVersionNodeVariableMappingMap = new HashMap<String, DecisionVersionNodeVariableMapping>();
			for(DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping : decisionVersionNodeVariableMappings) {
				newDecisionVersionNodeVariableMappingMap.put(decisionVersionNodeVariableMapping.getId(), decisionVersionNodeVariableMapping);
			}
			
			// Same delete-or-update rule as for variables, applied to node variable mappings.
			for(DecisionVersionNodeVariableMapping existingDecisionVersionNodeVariableMapping : existingDecisionVersionNodeVariableMappings) {
				DecisionVersionNodeVariableMapping newDecisionVersionNodeVariableMapping = newDecisionVersionNodeVariableMappingMap.get(existingDecisionVersionNodeVariableMapping.getId());
				if(newDecisionVersionNodeVariableMapping == null) {
					decisionVersionNodeVariableMappingDAO.delete(existingDecisionVersionNodeVariableMapping);
				} 
				else {
					if(!EqualsBuilder.reflectionEquals(existingDecisionVersionNodeVariableMapping, newDecisionVersionNodeVariableMapping, excludeFields)) {
						newDecisionVersionNodeVariableMapping.setCreatedBy(existingDecisionVersionNodeVariableMapping.getCreatedBy());
						newDecisionVersionNodeVariableMapping.setCreatedTimeStamp(existingDecisionVersionNodeVariableMapping.getCreatedTimeStamp());
						newDecisionVersionNodeVariableMapping.setModifiedBy(identityService.getCurrentUser().getId());
						newDecisionVersionNodeVariableMapping.setModifiedTimeStamp(new Date());
						
						decisionVersionNodeVariableMappingDAO.update(newDecisionVersionNodeVariableMapping);
					}
				}
			}
			
			///
			/// Update, Add, or Delete the DecisionVersionNodes.
			///
			Set<String> changedNodesGroups = new HashSet<String>();
			
			// Nodes are keyed by id so each stored node can find its counterpart in the request.
			Map<String, DecisionVersionNode> newDecisionVersionNodeMap = new HashMap<String, DecisionVersionNode>();
			for(DecisionVersionNode decisionVersionNode : decisionVersionNodes) {
				newDecisionVersionNodeMap.put(decisionVersionNode.getId(), decisionVersionNode);
			}
			
			for(DecisionVersionNode existingDecisionVersionNode : existingDecisionVersionNodes) {
				// remove rather than get, so that after this loop the map holds only request nodes
				// that have no stored row.
				DecisionVersionNode newDecisionVersionNode = newDecisionVersionNodeMap.remove(existingDecisionVersionNode.getId());
				if(newDecisionVersionNode == null) {
					// The group is recorded from the stored node before the delete, so the group
					// that lost the node gets rewritten.
					changedNodesGroups.add(existingDecisionVersionNode.getNodesGroupId());
						
					decisionVersionNodeDAO.delete(existingDecisionVersionNode);
				}
				else {
					// getNodes recomputes orderNo and depth for every node, so a node whose
					// position shifted differs from its stored row and is updated here.
					if(!EqualsBuilder.reflectionEquals(existingDecisionVersionNode, newDecisionVersionNode, excludeFields)) {
						newDecisionVersionNode.setCreatedBy(existingDecisionVersionNode.getCreatedBy());
						newDecisionVersionNode.setCreatedTimeStamp(existingDecisionVersionNode.getCreatedTimeStamp());
						newDecisionVersionNode.setModifiedBy(identityService.getCurrentUser().getId());
						newDecisionVersionNode.setModifiedTimeStamp(new Date());

						decisionVersionNodeDAO.update(newDecisionVersionNode);
					}
				}
			}
			
			// The nodes left in the map are the ones convert added; each marks its group as changed.
			for(DecisionVersionNode decisionVersionNode : newDecisionVersionNodeMap.values()) {
				changedNodesGroups.add(decisionVersionNode.getNodesGroupId());
			}
			
			///
			/// Update, Add, or Delete the DecisionVersionNodesGroups.
			///
			Map<String, DecisionVersionNodesGroup> newDecisionVersionNodesGroupMap = new HashMap<String, DecisionVersionNodesGroup>();
			for(DecisionVersionNodesGroup decisionVersionNodesGroup : decisionVersionNodesGroups) {
				newDecisionVersionNodesGroupMap.put(decisionVersionNodesGroup.getId(), decisionVersionNodesGroup);
			}
			
			// Groups absent from the request are deleted; groups that convert just added are not
			// in the stored list and need no step here.
			for(DecisionVersionNodesGroup existingDecisionVersionNodesGroup : existingDecisionVersionNodesGroups) {
				DecisionVersionNodesGroup newDecisionVersionNodesGroup = newDecisionVersionNodesGroupMap.get(existingDecisionVersionNodesGroup.getId());
				if(newDecisionVersionNodesGroup == null) {
					decisionVersionNodesGroupDAO.delete(existingDecisionVersionNodesGroup);					
				}
				else {
					// A kept group is rewritten only when one of its nodes was removed or added.
					// Other differences in the group are not compared.
					if(changedNodesGroups.contains(newDecisionVersionNodesGroup.getId())) {
						newDecisionVersionNodesGroup.setCreatedBy(existingDecisionVersionNodesGroup.getCreatedBy());
						newDecisionVersionNodesGroup.setCreatedTimeStamp(existingDecisionVersionNodesGroup.getCreatedTimeStamp());
						newDecisionVersionNodesGroup.setModifiedBy(identityService.getCurrentUser().getId());
						newDecisionVersionNodesGroup.setModifiedTimeStamp(new Date());

						decisionVersionNodesGroupDAO.update(newDecisionVersionNodesGroup);
					}
				}
			}	
			
			// Runs after all child rows have changed, using the decision id from the converted
			// version.
			decisionRelationshipDAO.update(decisionVersion.getDecisionId());			
			
			decisionVersionDAO.flush();
				
			// The result is built from the request's entities, including the ids and audit values
			// set during this call.
			return convert(decisionVersion, 
						   decisionVersionVariables, 
						   decisionVersionNodes, 
						   decisionVersionNodesGroups, 
						   decisionVersionNodeVariableMappings);
			
		} 
		else {
			throw new DecisionBuilderException(MessageKeys.INVALID_REQUEST_ERROR_TXT);
		}
		
	}
		
	//Methods
	public void deleteDecisionVersion(String decisionVersionId) {
		if(!isValidId(decisionVersionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
											   decisionVersionId);
		}

		// The version is read before deletion because its decision id is needed for the
		// relationship call afterwards.
		DecisionVersion decisionVersion = decisionVersionDAO.get(decisionVersionId);
		if(decisionVersion == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT,
											   ErrorCodes.NOT_FOUND, 
											   decisionVersionId);
		}
		
		// Deletion is by version id; this method issues no deletes of its own for variables,
		// groups, nodes or mappings.
		decisionVersionDAO.delete(decisionVersionId);

		decisionRelationshipDAO.remove(decisionVersion.getDecisionId());
		
		decisionVersionDAO.flush();		
	}
	
	//Methods
	public List<DecisionVersionVariableDTO> getDecisionVersionVariables(String decisionVersionId) {
		if(!isValidId(decisionVersionId)) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
					   						   decisionVersionId);
		}

		// The version must exist; an existing version with no variables yields an empty list.
		if(decisionVersionDAO.get(decisionVersionId) == null) {
			throw new DecisionBuilderException(MessageKeys.INVALID_IDENTIFIER_ERROR_FMT_TXT, 
											   ErrorCodes.NOT_FOUND, 
											   decisionVersionId);
		}		
		
		List<DecisionVersionVariableDTO> decisionVersionVariables = new ArrayList<DecisionVersionVariableDTO>();
		
		List<DecisionVersionVariable> allDecisionVersionVariables = decisionVersionVariableDAO.getAll(decisionVersionId);
		
		for(DecisionVersionVariable decisionVersionVariable : allDecisionVersionVariables) {
			DecisionVersionVariableDTO decisionVersionVariableDTO = Converter.convert(DecisionVersionVariableDTO.class, decisionVersionVariable);
			
			decisionVersionVariables.add(decisionVersionVariableDTO);
		}
		
		return decisionVersionVariables;
	}

	//Methods
	private boolean areValid(List<DecisionVersionNode> decisionVersionNodes) {
		// Returns false at the first condition node that has both a right variable id and a right
		// value; nodes of other types and an empty list pass. The cast relies on a condition-typed
		// node being a DecisionVersionConditionNode.
		for(DecisionVersionNode decisionVersionNode : decisionVersionNodes) {
			if(decisionVersionNode.getType() == NodeType.condition) {
				DecisionVersionConditionNode decisionVersionConditionNode = (DecisionVersionConditionNode) decisionVersionNode;
								
				if(decisionVersionConditionNode.getRightVariableId() != null 
				&& decisionVersionConditionNode.getRightValue() != null) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	//Methods
	private boolean isValid(DecisionVersionDTO decisionVersionDTO) {
		return true;
	}

	//Methods
	private boolean isValidId(String id) {
		// Only presence and length are checked: null fails, and any string of exactly 36
		// characters passes.
		return id != null && id.length() == 36;
	}	
	
	//Methods
	private DecisionVersionDTO convert(DecisionVersion decisionVersion,
			              			   List<DecisionVersionVariable> decisionVersionVariables,
			              			   List<DecisionVersionNode> decisionVersionNodes,
			              			   List<DecisionVersionNodesGroup> decisionVersionNodesGroups,
			              			   List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings) {
		
		// Rebuilds the nested DTO from flat lists. Each group becomes a DTO with an empty node
		// list, mappings are bucketed by node id, and then each node is converted and appended to
		// its parent group, so a group DTO is shared between the map and the condition node that
		// points to it.
		DecisionVersionDTO decisionVersionDTO = Converter.convert(DecisionVersionDTO.class, decisionVersion);

		List<DecisionVersionVariableDTO> variables = Converter.convert(DecisionVersionVariableDTO.class, decisionVersionVariables);
		decisionVersionDTO.setVariables(variables);
		
		// Keyed by group id, so that nodes and condition branches can find their group DTO.
		Map<String, DecisionVersionNodesGroupDTO> mapDecisionVersionNodesGroupDTOId = new HashMap<String, DecisionVersionNodesGroupDTO>();
		for(DecisionVersionNodesGroup decisionVersionNodesGroup : decisionVersionNodesGroups) {
			DecisionVersionNodesGroupDTO decisionVersionNodesGroupDTO = Converter.convert(DecisionVersionNodesGroupDTO.class, 
																				 		  decisionVersionNodesGroup, 
																				 		  "nodes");
			decisionVersionNodesGroupDTO.setNodes(new ArrayList<DecisionVersionNodeDTO>());
			
			mapDecisionVersionNodesGroupDTOId.put(decisionVersionNodesGroup.getId(), decisionVersionNodesGroupDTO);
		}

		Map<String, List<DecisionVersionNodeVariableMappingDTO>> mapNodeMappings = new HashMap<String, List<DecisionVersionNodeVariableMappingDTO>>();
		
		// A null mapping list is tolerated and leaves every node with an empty mappings list.
		if(decisionVersionNodeVariableMappings != null) {
			for(DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping : decisionVersionNodeVariableMappings) {
				String nodeId = decisionVersionNodeVariableMapping.getNodeId();
				
				List<DecisionVersionNodeVariableMappingDTO> mappings = null;			
				if(!mapNodeMappings.containsKey(nodeId)) {
					mappings = new ArrayList<DecisionVersionNodeVariableMappingDTO>();
					mapNodeMappings.put(nodeId, mappings);
				}
				else {
					mappings = mapNodeMappings.get(nodeId);
				}
				
				DecisionVersionNodeVariableMappingDTO decisionVersionNodeVariableMappingDTO = Converter.convert(DecisionVersionNodeVariableMappingDTO.class, decisionVersionNodeVariableMapping);
				
				mappings.add(decisionVersionNodeVariableMappingDTO);
			}
		}
		
		// With no nodes, the root is whichever key the HashMap yields first, which is the root
		// only when the version has a single group; with no groups at all, next() throws
		// NoSuchElementException.
		if(decisionVersionNodes == null || decisionVersionNodes.size() == 0) {
			DecisionVersionNodesGroupDTO rootGroupDTO = mapDecisionVersionNodesGroupDTOId.get(mapDecisionVersionNodesGroupDTOId.keySet().iterator().next());
			
			decisionVersionDTO.setNodesGroup(rootGroupDTO);	
		}
		else {
			// Otherwise the root is the group of the first node in the list; in lists built by
			// getNodes the first node added belongs to the root group.
			DecisionVersionNodesGroupDTO rootGroupDTO = mapDecisionVersionNodesGroupDTOId.get(decisionVersionNodes.get(0).getNodesGroupId());
			
			decisionVersionDTO.setNodesGroup(rootGroupDTO);			
		}
		
		if(decisionVersionNodes != null) {
			for(DecisionVersionNode decisionVersionNode : decisionVersionNodes) {
				// A node type with no case here is left out of the tree.
				switch(decisionVersionNode.getType()) {
					case model : {
						DecisionVersionModelNode decisionVersionModelNode = (DecisionVersionModelNode) decisionVersionNode;
						
						DecisionVersionModelNodeDTO decisionVersionModelNodeDTO = Converter.convert(DecisionVersionModelNodeDTO.class, 
																									decisionVersionModelNode,
																									"mappings");
						List<DecisionVersionNodeVariableMappingDTO> mappings = null;
						
						// Nodes with no mappings get an empty list rather than null.
						if(mapNodeMappings.containsKey(decisionVersionModelNode.getId())) {
							mappings = mapNodeMappings.get(decisionVersionModelNode.getId());
						}
						else {
							mappings = new ArrayList<DecisionVersionNodeVariableMappingDTO>();
						}
						
						decisionVersionModelNodeDTO.setMappings(mappings);
					
						DecisionVersionNodesGroupDTO parentGroupDTO = mapDecisionVersionNodesGroupDTOId.get(decisionVersionModelNode.getNodesGroupId());
						// Nodes are appended in list order, so each group keeps the order its
						// nodes had in the input list.
						parentGroupDTO.getNodes().add(decisionVersionModelNodeDTO);
						
						break;
					}
					case ruleFlow : {
						DecisionVersionRuleFlowNode decisionVersionRuleFlowNode = (DecisionVersionRuleFlowNode) decisionVersionNode;

						DecisionVersionRuleFlowNodeDTO decisionVersionRuleFlowNodeDTO = Converter.convert(DecisionVersionRuleFlowNodeDTO.class, 
																										  decisionVersionRuleFlowNode,
																										  "mappings");
						List<DecisionVersionNodeVariableMappingDTO> mappings = null;
						
						if(mapNodeMappings.containsKey(decisionVersionRuleFlowNode.getId())) {
							mappings = mapNodeMappings.get(decisionVersionRuleFlowNode.getId());
						}
						else {
							mappings = new ArrayList<DecisionVersionNodeVariableMappingDTO>();
						}
						
						decisionVersionRuleFlowNodeDTO.setMappings(mappings);
						
						DecisionVersionNodesGroupDTO parentGroupDTO = mapDecisionVersionNodesGroupDTOId.get(decisionVersionRuleFlowNode.getNodesGroupId());
						parentGroupDTO.getNodes().add(decisionVersionRuleFlowNodeDTO);
						
						break;
					}
					case condition : {
						DecisionVersionConditionNode decisionVersionConditionNode = (DecisionVersionConditionNode) decisionVersionNode;
						
						DecisionVersionConditionNodeDTO decisionVersionConditionNodeDTO = Converter.convert(DecisionVersionConditionNodeDTO.class, 
																											decisionVersionConditionNode,
																											"onTrue",
																											"onFalse");
						// The branches reference the same group DTO objects held in the map, which
						// fill with their own nodes as the loop reaches them; a branch id with no
						// matching group gives null.
						decisionVersionConditionNodeDTO.setOnTrue(mapDecisionVersionNodesGroupDTOId.get(decisionVersionConditionNode.getOnTrueNodesGroupId()));
						decisionVersionConditionNodeDTO.setOnFalse(mapDecisionVersionNodesGroupDTOId.get(decisionVersionConditionNode.getOnFalseNodesGroupId()));
																										
						DecisionVersionNodesGroupDTO parentGroupDTO = mapDecisionVersionNodesGroupDTOId.get(decisionVersionConditionNode.getNodesGroupId());
						parentGroupDTO.getNodes().add(decisionVersionConditionNodeDTO);

						break;
					}
				}
			}
		}
		
		return decisionVersionDTO;
	}
	
	//Methods
	private DecisionVersion convert(DecisionVersionDTO decisionVersionDTO,
			                        List<DecisionVersionVariable> decisionVersionVariables,
			                        List<DecisionVersionNode> decisionVersionNodes,
			                        List<DecisionVersionNodesGroup> decisionVersionNodesGroups,
			                        List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings) {
	
		// Persists the version row and each new variable, then hands the root group to getNodes,
		// which persists groups, nodes and mappings; every row, new or kept, is appended to the
		// caller's four lists.
		DecisionVersion decisionVersion = Converter.convert(DecisionVersion.class, decisionVersionDTO);
				
		// A new version gets createdTimeStamp set to now and createdBy and modifiedBy set to the
		// current user, and it is added before its children, whose decisionVersionId is read from
		// it.
		if(decisionVersion.getId() == null) {
			decisionVersion.setCreatedTimeStamp(new Date());	
			decisionVersion.setCreatedBy(identityService.getCurrentUser().getId());
			decisionVersion.setModifiedBy(identityService.getCurrentUser().getId());
			
			decisionVersionDAO.add(decisionVersion);
		}
		else {
			// For an existing version, the creation audit values and the vocabulary id and name
			// are copied from the stored row, so the request cannot change them; callers check
			// beforehand that this row exists.
			DecisionVersion existingDecisionVersion = decisionVersionDAO.get(decisionVersion.getId());
			
			decisionVersion.setCreatedBy(existingDecisionVersion.getCreatedBy());
			decisionVersion.setCreatedTimeStamp(existingDecisionVersion.getCreatedTimeStamp());
			decisionVersion.setVocabularyId(existingDecisionVersion.getVocabularyId());
			decisionVersion.setVocabularyName(existingDecisionVersion.getVocabularyName());
			decisionVersion.setModifiedBy(identityService.getCurrentUser().getId());

			decisionVersionDAO.update(decisionVersion);
		}
		
		List<DecisionVersionVariable> variables = Converter.convert(DecisionVersionVariable.class, decisionVersionDTO.getVariables());
		
		// Each variable is bound to this version; only those without an id are added here, and the
		// rest go back to updateDecisionVersion for its diff.
		for(DecisionVersionVariable decisionVersionVariable : variables) {
			decisionVersionVariable.setDecisionVersionId(decisionVersion.getId());

			if(decisionVersionVariable.getId() == null) {
				decisionVersionVariable.setCreatedTimeStamp(new Date());
				decisionVersionVariable.setCreatedBy(identityService.getCurrentUser().getId());
				decisionVersionVariable.setModifiedTimeStamp(new Date());
				decisionVersionVariable.setModifiedBy(identityService.getCurrentUser().getId());
			
				decisionVersionVariableDAO.add(decisionVersionVariable);
			}
			
			decisionVersionVariables.add(decisionVersionVariable);
		}
		
		// Depth 0 marks the root group.
		getNodes(decisionVersionDTO.getNodesGroup(), decisionVersion.getId(), 0, decisionVersionNodes, decisionVersionNodesGroups, decisionVersionNodeVariableMappings);
		
		return decisionVersion;
	}
	
	//Methods
	private DecisionVersionNodesGroup getNodes(DecisionVersionNodesGroupDTO parentDecisionVersionNodesGroupDTO,
											   String decisionVersionId,
											   int depth,
											   List<DecisionVersionNode> decisionVersionNodes,
											   List<DecisionVersionNodesGroup> decisionVersionNodesGroups,
											   List<DecisionVersionNodeVariableMapping> decisionVersionNodeVariableMappings) {
		
		// Converts one group and then, depth first, every node under it, with condition nodes
		// recursing into their on-true group and then their on-false group. It returns the group
		// entity so the calling condition node can record its id.
		DecisionVersionNodesGroup parentDecisionVersionNodesGroup = Converter.convert(DecisionVersionNodesGroup.class, parentDecisionVersionNodesGroupDTO);
		
		parentDecisionVersionNodesGroup.setDecisionVersionId(decisionVersionId);
		
		if(parentDecisionVersionNodesGroup.getId() == null) {
			parentDecisionVersionNodesGroup.setCreatedTimeStamp(new Date());
			parentDecisionVersionNodesGroup.setCreatedBy(identityService.getCurrentUser().getId());
			parentDecisionVersionNodesGroup.setModifiedTimeStamp(new Date());
			parentDecisionVersionNodesGroup.setModifiedBy(identityService.getCurrentUser().getId());
			
			decisionVersionNodesGroupDAO.add(parentDecisionVersionNodesGroup);
		}
		
		// The group is appended before its nodes, so the groups list runs parent first.
		decisionVersionNodesGroups.add(parentDecisionVersionNodesGroup);
		
		if(parentDecisionVersionNodesGroupDTO.getNodes() != null) {
			for(DecisionVersionNodeDTO decisionVersionNodeDTO : parentDecisionVersionNodesGroupDTO.getNodes()) {
				DecisionVersionNode decisionVersionNode = null;
				
				// orderNo is the node count before this node is added, which numbers nodes across
				// the whole version in depth-first order rather than per group. Example: root [C,
				// D], where C's on-true group holds [A] and its on-false group holds [B], gives
				// C=0, A=1, B=2, D=3, with depth 0 for C and D and depth 1 for A and B.
				int nodeCount = decisionVersionNodes.size();
				
				switch(decisionVersionNodeDTO.getType()) {
					case model : {						
						DecisionVersionModelNodeDTO decisionVersionModelNodeDTO = (DecisionVersionModelNodeDTO) decisionVersionNodeDTO;
						
						DecisionVersionModelNode decisionVersionModelNode = 
																				Converter.convert(DecisionVersionModelNode.class, decisionVersionModelNodeDTO);
						
						decisionVersionNodes.add(decisionVersionModelNode);
						decisionVersionNode = decisionVersionModelNode;
						
						break;
					}
					case ruleFlow : {
						DecisionVersionRuleFlowNodeDTO decisionVersionRuleFlowNodeDTO = (DecisionVersionRuleFlowNodeDTO) decisionVersionNodeDTO;						
						
						DecisionVersionRuleFlowNode decisionVersionRuleFlowNode = 
																				  	Converter.convert(DecisionVersionRuleFlowNode.class, decisionVersionRuleFlowNodeDTO);
						
						decisionVersionNodes.add(decisionVersionRuleFlowNode);
						decisionVersionNode = decisionVersionRuleFlowNode;
						
						break;
					}
					// Any type other than model or ruleFlow is handled as a condition node, and
					// the cast throws ClassCastException if the DTO is of another class.
					default : {								
						DecisionVersionConditionNodeDTO decisionVersionConditionNodeDTO = (DecisionVersionConditionNodeDTO) decisionVersionNodeDTO;						
						
						DecisionVersionConditionNode decisionVersionConditionNode = 
																				  		Converter.convert(DecisionVersionConditionNode.class, 
																				  				  		  decisionVersionConditionNodeDTO,
																				  						  "onTrueNodesGroupId", 
																				  						  "onFalseNodesGroupId");
						
						// The condition node is listed before its branches' nodes but stored after
						// them, because its branch group ids are known only once both recursive
						// calls return.
						decisionVersionNodes.add(decisionVersionConditionNode);

						DecisionVersionNodesGroupDTO onTrueGroupDTO = decisionVersionConditionNodeDTO.getOnTrue();
						DecisionVersionNodesGroup onTrueGroup = getNodes(onTrueGroupDTO, 
																		 decisionVersionId, 
																		 depth+1, 
																		 decisionVersionNodes, 
																		 decisionVersionNodesGroups,
																		 decisionVersionNodeVariableMappings);

						DecisionVersionNodesGroupDTO onFalseDTO = decisionVersionConditionNodeDTO.getOnFalse();
						DecisionVersionNodesGroup onFalseGroup = getNodes(onFalseDTO, 
																		  decisionVersionId, 
																		  depth+1, 
																		  decisionVersionNodes, 
																		  decisionVersionNodesGroups,
																		  decisionVersionNodeVariableMappings);
						
						// Branch group ids come from the returned entities; for new groups these
						// ids were set when getNodes added them.
						decisionVersionConditionNode.setOnTrueNodesGroupId(onTrueGroup.getId());
						decisionVersionConditionNode.setOnFalseNodesGroupId(onFalseGroup.getId());
						
						decisionVersionNode = decisionVersionConditionNode;
						
						break;
					}
				}
							
				decisionVersionNode.setOrderNo(nodeCount);
				decisionVersionNode.setDepth(depth);				
				decisionVersionNode.setDecisionVersionId(decisionVersionId);
				// The parent group has already been added at this point, so a new node points at
				// the group's new id.
				decisionVersionNode.setNodesGroupId(parentDecisionVersionNodesGroup.getId());
				// Nodes that already have an id are not written here; updateDecisionVersion
				// compares and updates them.
				if(decisionVersionNode.getId() == null) {
					decisionVersionNode.setCreatedTimeStamp(new Date());
					decisionVersionNode.setCreatedBy(identityService.getCurrentUser().getId());
					decisionVersionNode.setModifiedTimeStamp(new Date());
					decisionVersionNode.setModifiedBy(identityService.getCurrentUser().getId());
					
					decisionVersionNodeDAO.add(decisionVersionNode);
				}
				
				// Only model and ruleFlow nodes carry mappings; each mapping is bound to this
				// node's id, which for a new node exists only after the add above.
				if(decisionVersionNodeDTO.getType() == NodeType.ruleFlow || decisionVersionNodeDTO.getType() == NodeType.model) {
					List<DecisionVersionNodeVariableMappingDTO> decisionVersionNodeVariableMappingDTOs = null;
					
					if(decisionVersionNodeDTO.getType() == NodeType.ruleFlow) {
						decisionVersionNodeVariableMappingDTOs = ((DecisionVersionRuleFlowNodeDTO) decisionVersionNodeDTO).getMappings();
					}
					else {
						decisionVersionNodeVariableMappingDTOs = ((DecisionVersionModelNodeDTO) decisionVersionNodeDTO).getMappings();
					}
					
					List<DecisionVersionNodeVariableMapping> mappings = Converter.convert(DecisionVersionNodeVariableMapping.class, 
																							  decisionVersionNodeVariableMappingDTOs);

					for(DecisionVersionNodeVariableMapping decisionVersionNodeVariableMapping : mappings) {
						decisionVersionNodeVariableMapping.setDecisionVersionId(decisionVersionId);
						decisionVersionNodeVariableMapping.setNodeId(decisionVersionNode.getId());
					
						if(decisionVersionNodeVariableMapping.getId() == null) {
							decisionVersionNodeVariableMapping.setCreatedTimeStamp(new Date());
							decisionVersionNodeVariableMapping.setCreatedBy(identityService.getCurrentUser().getId());
							decisionVersionNodeVariableMapping.setModifiedTimeStamp(new Date());
							decisionVersionNodeVariableMapping.setModifiedBy(identityService.getCurrentUser().getId());

							decisionVersionNodeVariableMappingDAO.add(decisionVersionNodeVariableMapping);
						}
					}
					
					// Kept and new mappings alike go to the caller's list, so the diff in
					// updateDecisionVersion sees every requested mapping.
					decisionVersionNodeVariableMappings.addAll(mappings);
				}
			}
		}
		
		return parentDecisionVersionNodesGroup;
	}
	
	//Methods
	protected void removeAllIds(DecisionVersionDTO decisionVersionDTO) {
		// Clears the version, variable, group, node and mapping ids in place, so that
		// addDecisionVersion, which requires a null id, accepts the DTO and adds every child as
		// new.
		decisionVersionDTO.setId(null);
		
		for(DecisionVersionVariableDTO decisionVersionVariableDTO : decisionVersionDTO.getVariables()) {
			decisionVersionVariableDTO.setId(null);
		}
		
		removeAllIds(decisionVersionDTO.getNodesGroup());
	}	
	
	//Methods
	private void removeAllIds(DecisionVersionNodesGroupDTO decisionVersionNodesGroupDTO) {
		// Recursion follows condition branches, so groups at every depth are cleared.
		decisionVersionNodesGroupDTO.setId(null);
		
		if(decisionVersionNodesGroupDTO.getNodes() != null) {
			for(DecisionVersionNodeDTO decisionVersionNodeDTO : decisionVersionNodesGroupDTO.getNodes()) {
				decisionVersionNodeDTO.setId(null);
				
				// Model and ruleFlow nodes have their mappings cleared, and condition nodes
				// recurse into both branches.
				switch(decisionVersionNodeDTO.getType()) {
					case model : {
						DecisionVersionModelNodeDTO decisionVersionModelNodeDTO = (DecisionVersionModelNodeDTO) decisionVersionNodeDTO;
						
						removeAllIds(decisionVersionModelNodeDTO.getMappings());
						
						break;
					}
					case ruleFlow : {
						DecisionVersionRuleFlowNodeDTO decisionVersionRuleFlowNodeDTO = (DecisionVersionRuleFlowNodeDTO) decisionVersionNodeDTO;
						
						removeAllIds(decisionVersionRuleFlowNodeDTO.getMappings());
						
						break;
					}
					case condition : {
						DecisionVersionConditionNodeDTO decisionVersionConditionNodeDTO = (DecisionVersionConditionNodeDTO) decisionVersionNodeDTO;
						
						removeAllIds(decisionVersionConditionNodeDTO.getOnTrue());
						removeAllIds(decisionVersionConditionNodeDTO.getOnFalse());
						
						break;
					}
				}
			}
		}
	}

	//Methods
	private void removeAllIds(List<DecisionVersionNodeVariableMappingDTO> dtoMappings) {
		// Mapping ids are cleared so the copied node gets new mapping rows bound to its new node
		// id.
		for(DecisionVersionNodeVariableMappingDTO decisionVersionNodeVariableMappingDTO : dtoMappings) {
			decisionVersionNodeVariableMappingDTO.setId(null);
		}
	}
	
}

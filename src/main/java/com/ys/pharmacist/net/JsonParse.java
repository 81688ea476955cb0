/*
 * Turns JSON response text from the server into ResultObject values that callers read through its
 * result, ErrorCode and obj fields. Every parser follows one path: fastjson parses the text into a
 * map, and the integer ErrorCode picks the branch. A zero code either only sets result to true or
 * also copies named keys into entity objects placed in obj. A nonzero code copies the code and the
 * server's ErrorMessage, except code 2 in parseUserLogin. Any exception during parsing or copying
 * is caught, printed and turned into a failed result whose obj comes from
 * ErrorMessage.getErrorInfo. The methods share no state and can be called in any order.
 */
package com.ys.pharmacist.net;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ys.pharmacist.entity.AdvertItem;
import com.ys.pharmacist.entity.CommentAttachment;
import com.ys.pharmacist.entity.CommentItem;
import com.ys.pharmacist.entity.CostType;
import com.ys.pharmacist.entity.DetailRecipe;
import com.ys.pharmacist.entity.DrugInformation;
import com.ys.pharmacist.entity.EducationExperience;
import com.ys.pharmacist.entity.Find;
import com.ys.pharmacist.entity.ForumType;
import com.ys.pharmacist.entity.ListPharmacistFollowItem;
import com.ys.pharmacist.entity.ListRecipeItem;
import com.ys.pharmacist.entity.ListUnReadForum;
import com.ys.pharmacist.entity.LoginInfo;
import com.ys.pharmacist.entity.Page;
import com.ys.pharmacist.entity.Pharmacist;
import com.ys.pharmacist.entity.PharmacistAddition;
import com.ys.pharmacist.entity.PharmacistFollowItem;
import com.ys.pharmacist.entity.PharmacistInfo;
import com.ys.pharmacist.entity.Recipe;
import com.ys.pharmacist.entity.RecipeItem;
import com.ys.pharmacist.entity.Theme;
import com.ys.pharmacist.entity.ThemeAttachment;
import com.ys.pharmacist.entity.ThemeUnreadInfoResponse;
import com.ys.pharmacist.entity.WorkExperienceItem;

import java.util.ArrayList;
import java.util.Map;

/**
 * Holder of static parsers, one per kind of server reply; each returns Object, which is the
 * ResultObject it built, so callers cast it back before reading result, ErrorCode or obj.
 */
public class JsonParse {
    /**
     * Parses the login reply into a LoginInfo holding UID, AccessToken, the Pharmacist profile and
     * the forum types. The Pharmacist object is required: if it is absent, reading from the null
     * map throws and the catch reports a parse failure. An absent ForumTypeList simply gives an
     * empty list.
     */
    public static Object parseUserLogin(String res) {
        // ro is created before the try so that the catch can mark it, and the single return below
        // hands back this same instance on every path.
        ResultObject ro = new ResultObject();
        try {
            // JSON.parseObject yields a JSONObject, which implements Map, so every later lookup is
            // by exact, case-sensitive key. Malformed text throws here and lands in the catch.
            Map<String, Object> map = JSON.parseObject(res);
            // The cast expects fastjson to have decoded ErrorCode as an Integer. A code decoded as
            // another type fails the cast. A missing code makes flag null, and the unboxing in the
            // comparison then throws NullPointerException. Both cases end in the catch as a parse
            // failure, not as a server error.
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                LoginInfo user = new LoginInfo();
                user.setUid((String) map.get("UID"));
                user.setAccessToken((String) map.get("AccessToken"));
                Pharmacist pharmacist = new Pharmacist();
                Map<String, String> maps = (Map) map.get("Pharmacist");
                // Each field goes through String.valueOf, so numbers become their decimal text and
                // an absent key becomes the text "null" rather than a Java null. For example,
                // AuthenticationStatus 1 is stored as "1". Code that checks these fields for null
                // will not see missing values.
                pharmacist.setAuthenticationStatus(String.valueOf(maps.get("AuthenticationStatus")));
                pharmacist.setCreateTime(String.valueOf(maps.get("CreateTime")));
                pharmacist.setDeleteStatus(String.valueOf(maps.get("DeleteStatus")));
                // Keys are matched exactly as written, so this one must arrive spelled fanCount
                // with a lowercase f. FirendCount and Titile below must also match those exact
                // spellings, or the fields are stored as "null".
                pharmacist.setFanCount(String.valueOf(maps.get("fanCount")));
                pharmacist.setFirendCount(String.valueOf(maps.get("FirendCount")));
                pharmacist.setFollowCount(String.valueOf(maps.get("FollowCount")));
                pharmacist.setHeadPhoto(String.valueOf(maps.get("HeadPhoto")));
                pharmacist.setHospital(String.valueOf(maps.get("Hospital")));
                pharmacist.setHospitalName(String.valueOf(maps.get("HospitalName")));
                pharmacist.setId(String.valueOf(maps.get("Id")));
                pharmacist.setMobilePhone(String.valueOf(maps.get("MobilePhone")));
                pharmacist.setPassword(String.valueOf(maps.get("Password")));
                pharmacist.setPersonSignature(String.valueOf(maps.get("PersonSignature")));
                pharmacist.setRegistDate(String.valueOf(maps.get("RegistDate")));
                pharmacist.setSex(String.valueOf(maps.get("Sex")));
                pharmacist.setTitile(String.valueOf(maps.get("Titile")));
                pharmacist.setTrueName(String.valueOf(maps.get("TrueName")));
                pharmacist.setUpString(String.valueOf(maps.get("UpString")));
                pharmacist.setUserName(String.valueOf(maps.get("UserName")));
                pharmacist.setUserStatus(String.valueOf(maps.get("UserStatus")));
                pharmacist.setPharmacistNumber(String.valueOf(maps.get("PharmacistNumber")));
                user.setPharmacist(pharmacist);
                // The forum list is created even when the reply has none, so setForumType always
                // receives a non-null list.
                ArrayList<ForumType> forumTypes = new ArrayList<>();
                // ForumTypeList is optional: when the key is missing, the cast of null succeeds
                // and the loop is skipped. If the key is present but holds something other than an
                // array, the cast throws and the whole login parse fails through the catch.
                JSONArray jsonArrayForum = (JSONArray) map.get("ForumTypeList");
                if (jsonArrayForum != null) {
                    for (Object obj : jsonArrayForum) {
                        // Each element must be a JSON object, which fastjson represents as a Map.
                        // A primitive element fails this cast and aborts the entire parse rather
                        // than being skipped.
                        Map<String, Object> maps2 = (Map) obj;
                        ForumType forumType = new ForumType();
                        forumType.set_ForumType(String.valueOf(maps2.get("_ForumType")));
                        forumType.setAttentionCount(String.valueOf(maps2.get("AttentionCount")));
                        forumType.setCreateTime(String.valueOf(maps2.get("CreateTime")));
                        forumType.setDeleteStatus(String.valueOf(maps2.get("DeleteStatus")));
                        forumType.setForumDesc(String.valueOf(maps2.get("ForumDesc")));
                        forumType.setForumLogo(String.valueOf(maps2.get("ForumLogo")));
                        forumType.setForumName(String.valueOf(maps2.get("ForumName")));
                        forumType.setId(String.valueOf(maps2.get("Id")));
                        forumType.setSort(String.valueOf(maps2.get("Sort")));
                        forumType.setTotal(String.valueOf(maps2.get("Total")));
                        forumType.setUpdateTime(String.valueOf(maps2.get("UpdateTime")));
                        forumTypes.add(forumType);
                    }
                }
                user.setForumType(forumTypes);
                // Only this branch puts a LoginInfo into obj. Callers must check result before
                // casting obj, since on failure obj holds a message value instead.
                ro.result = true;
                ro.obj = user;
            } else {
                // Code 2 skips the error branch entirely. ro then keeps the values ResultObject
                // has after construction, because nothing here sets ErrorCode, result or obj for
                // that code.
                if (flag != 2) {
                    ro.ErrorCode = flag;
                    ro.result = false;
                    // obj receives whatever value the map holds under ErrorMessage, typed Object.
                    // It is null when the reply carries no message.
                    ro.obj = map.get("ErrorMessage");
                }
            }
        } catch (Exception e) {
            // Parse errors, bad casts, null unboxing and missing required nested objects all end
            // here. The stack trace is printed, result is set to false and obj is replaced by what
            // ErrorMessage.getErrorInfo returns for code 273. ErrorCode is not assigned on this
            // path.
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser: a zero ErrorCode sets result true and leaves obj unset, and any other
     * code copies the code and the server message. Nothing else in the body is read.
     */
    public static Object parseSendCheckCode(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Same status-only pattern as parseSendCheckCode, so callers learn only whether the server
     * accepted the request, plus its message on refusal.
     */
    public static Object parseCheckCheckCode(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Builds the same LoginInfo as parseUserLogin from the same keys. A successful reply must
     * carry UID, AccessToken and a Pharmacist object, and may carry ForumTypeList. Unlike the
     * login parser, every nonzero code, including 2, is reported as a failure with its code and
     * message.
     */
    public static Object parseRegiste(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                LoginInfo user = new LoginInfo();
                user.setUid((String) map.get("UID"));
                user.setAccessToken((String) map.get("AccessToken"));
                Pharmacist pharmacist = new Pharmacist();
                // A missing Pharmacist object makes maps null, and the first get below throws. The
                // whole result then becomes a parse failure rather than a LoginInfo without a
                // profile.
                Map<String, String> maps = (Map) map.get("Pharmacist");
                pharmacist.setAuthenticationStatus(String.valueOf(maps.get("AuthenticationStatus")));
                pharmacist.setCreateTime(String.valueOf(maps.get("CreateTime")));
                pharmacist.setDeleteStatus(String.valueOf(maps.get("DeleteStatus")));
                pharmacist.setFanCount(String.valueOf(maps.get("fanCount")));
                pharmacist.setFirendCount(String.valueOf(maps.get("FirendCount")));
                pharmacist.setFollowCount(String.valueOf(maps.get("FollowCount")));
                pharmacist.setHeadPhoto(String.valueOf(maps.get("HeadPhoto")));
                pharmacist.setHospital(String.valueOf(maps.get("Hospital")));
                pharmacist.setHospitalName(String.valueOf(maps.get("HospitalName")));
                pharmacist.setId(String.valueOf(maps.get("Id")));
                pharmacist.setMobilePhone(String.valueOf(maps.get("MobilePhone")));
                pharmacist.setPassword(String.valueOf(maps.get("Password")));
                pharmacist.setPersonSignature(String.valueOf(maps.get("PersonSignature")));
                pharmacist.setRegistDate(String.valueOf(maps.get("RegistDate")));
                pharmacist.setSex(String.valueOf(maps.get("Sex")));
                pharmacist.setTitile(String.valueOf(maps.get("Titile")));
                pharmacist.setTrueName(String.valueOf(maps.get("TrueName")));
                pharmacist.setUpString(String.valueOf(maps.get("UpString")));
                pharmacist.setUserName(String.valueOf(maps.get("UserName")));
                pharmacist.setUserStatus(String.valueOf(maps.get("UserStatus")));
                pharmacist.setPharmacistNumber(String.valueOf(maps.get("PharmacistNumber")));
                user.setPharmacist(pharmacist);
                ArrayList<ForumType> forumTypes = new ArrayList<>();
                // Optional list with the same handling as in parseUserLogin: a missing key leaves
                // an empty forum list.
                JSONArray jsonArrayForum = (JSONArray) map.get("ForumTypeList");
                if (jsonArrayForum != null) {
                    for (Object obj : jsonArrayForum) {
                        Map<String, Object> maps2 = (Map) obj;
                        ForumType forumType = new ForumType();
                        forumType.set_ForumType(String.valueOf(maps2.get("_ForumType")));
                        forumType.setAttentionCount(String.valueOf(maps2.get("AttentionCount")));
                        forumType.setCreateTime(String.valueOf(maps2.get("CreateTime")));
                        forumType.setDeleteStatus(String.valueOf(maps2.get("DeleteStatus")));
                        forumType.setForumDesc(String.valueOf(maps2.get("ForumDesc")));
                        forumType.setForumLogo(String.valueOf(maps2.get("ForumLogo")));
                        forumType.setForumName(String.valueOf(maps2.get("ForumName")));
                        forumType.setId(String.valueOf(maps2.get("Id")));
                        forumType.setSort(String.valueOf(maps2.get("Sort")));
                        forumType.setTotal(String.valueOf(maps2.get("Total")));
                        forumType.setUpdateTime(String.valueOf(maps2.get("UpdateTime")));
                        forumTypes.add(forumType);
                    }
                }
                user.setForumType(forumTypes);
                ro.result = true;
                ro.obj = user;
            } else {
                // Every nonzero code reaches this branch, because this parser has no special case
                // for code 2.
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser: success sets result true with obj unset, and failure copies ErrorCode
     * and ErrorMessage. The rest of the body is ignored.
     */
    public static Object parseSetPharmacistInformation(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Parses a pharmacist profile into a PharmacistInfo made of the Pharmacist, its
     * PharmacistAddition, the education and work lists, and two relation flags. Pharmacist and
     * PharmacistAddition are both required, since their maps are read without a null check. The
     * two lists are optional and default to empty.
     */
    public static Object parseGetPharmacist(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                PharmacistInfo pharmacistInfo = new PharmacistInfo();
                Pharmacist pharmacist = new Pharmacist();
                Map<String, String> maps = (Map) map.get("Pharmacist");
                pharmacist.setAuthenticationStatus(String.valueOf(maps.get("AuthenticationStatus")));
                pharmacist.setCreateTime(String.valueOf(maps.get("CreateTime")));
                pharmacist.setDeleteStatus(String.valueOf(maps.get("DeleteStatus")));
                pharmacist.setFanCount(String.valueOf(maps.get("fanCount")));
                pharmacist.setFirendCount(String.valueOf(maps.get("FirendCount")));
                pharmacist.setFollowCount(String.valueOf(maps.get("FollowCount")));
                pharmacist.setHeadPhoto(String.valueOf(maps.get("HeadPhoto")));
                pharmacist.setHospital(String.valueOf(maps.get("Hospital")));
                pharmacist.setHospitalName(String.valueOf(maps.get("HospitalName")));
                pharmacist.setId(String.valueOf(maps.get("Id")));
                pharmacist.setMobilePhone(String.valueOf(maps.get("MobilePhone")));
                pharmacist.setPassword(String.valueOf(maps.get("Password")));
                pharmacist.setPersonSignature(String.valueOf(maps.get("PersonSignature")));
                pharmacist.setRegistDate(String.valueOf(maps.get("RegistDate")));
                pharmacist.setSex(String.valueOf(maps.get("Sex")));
                pharmacist.setTitile(String.valueOf(maps.get("Titile")));
                pharmacist.setTrueName(String.valueOf(maps.get("TrueName")));
                pharmacist.setUpString(String.valueOf(maps.get("UpString")));
                pharmacist.setUserName(String.valueOf(maps.get("UserName")));
                pharmacist.setUserStatus(String.valueOf(maps.get("UserStatus")));
                pharmacist.setPharmacistNumber(String.valueOf(maps.get("PharmacistNumber")));
                pharmacistInfo.setPharmacist(pharmacist);
                // Unlike the list keys, PharmacistAddition is read without a null check, so a
                // reply lacking it fails the whole parse through the catch even when Pharmacist
                // was copied successfully.
                Map<String, String> maps1 = (Map) map.get("PharmacistAddition");
                PharmacistAddition pharmacistAddition = new PharmacistAddition();
                pharmacistAddition.setBirthday(String.valueOf(maps1.get("Birthday")));
                pharmacistAddition.setCertificatePhoto(String.valueOf(maps1.get("CertificatePhoto")));
                pharmacistAddition.setCertificateType(String.valueOf(maps1.get("CertificateType")));
                pharmacistAddition.setCreateTime(String.valueOf(maps1.get("CreateTime")));
                pharmacistAddition.setDeleteStatus(String.valueOf(maps1.get("DeleteStatus")));
                pharmacistAddition.setEducationHistory(String.valueOf(maps1.get("EducationHistory")));
                pharmacistAddition.setPharmacistId(String.valueOf(maps1.get("PharmacistId")));
                pharmacistAddition.setTelphone(String.valueOf(maps1.get("Telphone")));
                pharmacistAddition.setUpdateTime(String.valueOf(maps1.get("UpdateTime")));
                pharmacistAddition.setWorkHistory(String.valueOf(maps1.get("WorkHistory")));
                pharmacistAddition.setWorkPlace(String.valueOf(maps1.get("WorkPlace")));
                pharmacistInfo.setPharmacistAddition(pharmacistAddition);
                ArrayList<EducationExperience> educationExperiences = new ArrayList<>();
                // The education array comes under key EducationExperience. Each element supplies
                // Education, SchoolName and StartEndTime, the last stored as a single text value,
                // and a missing key leaves an empty list.
                JSONArray jsonArrayedu = (JSONArray) map.get("EducationExperience");
                if (jsonArrayedu != null) {
                    for (Object obj : jsonArrayedu) {
                        Map<String, Object> maps2 = (Map) obj;
                        EducationExperience educationExperience = new EducationExperience();
                        educationExperience.setEducation(String.valueOf(maps2.get("Education")));
                        educationExperience.setSchoolName(String.valueOf(maps2.get("SchoolName")));
                        educationExperience.setStartEndTime(String.valueOf(maps2.get("StartEndTime")));
                        educationExperiences.add(educationExperience);
                    }
                }
                pharmacistInfo.setEducationExperiences(educationExperiences);
                ArrayList<WorkExperienceItem> workExperienceItems = new ArrayList<>();
                // The work array is read from key WorkExperienceItem, and each element supplies
                // Id, DepartmentName, HospitalName, JobName and StartEndTime. A missing key leaves
                // an empty list.
                JSONArray jsonArrayjob = (JSONArray) map.get("WorkExperienceItem");
                if (jsonArrayjob != null) {
                    for (Object obj : jsonArrayjob) {
                        Map<String, Object> maps3 = (Map) obj;
                        WorkExperienceItem workExperienceItem = new WorkExperienceItem();
                        workExperienceItem.setId(String.valueOf(maps3.get("Id")));
                        workExperienceItem.setDepartmentName(String.valueOf(maps3.get("DepartmentName")));
                        workExperienceItem.setHospitalName(String.valueOf(maps3.get("HospitalName")));
                        workExperienceItem.setJobName(String.valueOf(maps3.get("JobName")));
                        workExperienceItem.setStartEndTime(String.valueOf(maps3.get("StartEndTime")));
                        workExperienceItems.add(workExperienceItem);
                    }
                }
                pharmacistInfo.setWorkExperienceItems(workExperienceItems);
                // IsFollow and IsFriend are top-level keys stored as text: a boolean true becomes
                // "true", a number 1 becomes "1" and an absent key becomes "null". Readers must
                // compare against the exact form the server sends.
                pharmacistInfo.setIsFollow(String.valueOf(map.get("IsFollow")));
                pharmacistInfo.setIsFriend(String.valueOf(map.get("IsFriend")));
                ro.result = true;
                ro.obj = pharmacistInfo;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser with the same branches as parseSetPharmacistInformation. obj stays unset
     * on success, so callers must not expect data in it.
     */
    public static Object parseSetPharmacist(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Maps each element of List to a PharmacistFollowItem with HeadImg, HospitalName, Id and Name,
     * wrapped in a ListPharmacistFollowItem. Because of the null check, a missing List gives an
     * empty wrapper rather than a failure.
     */
    public static Object parseGetMyFollowList(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ListPharmacistFollowItem listPharmacistFollowItem = new ListPharmacistFollowItem();
                ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("List");
                if (jsonArrayList != null) {
                    for (Object obj : jsonArrayList) {
                        Map<String, Object> maps = (Map) obj;
                        PharmacistFollowItem pharmacistFollowItem = new PharmacistFollowItem();
                        pharmacistFollowItem.setHeadImg(String.valueOf(maps.get("HeadImg")));
                        pharmacistFollowItem.setHospitalName(String.valueOf(maps.get("HospitalName")));
                        pharmacistFollowItem.setId(String.valueOf(maps.get("Id")));
                        pharmacistFollowItem.setName(String.valueOf(maps.get("Name")));
                        // Items keep the order of the server array, and no duplicates are
                        // filtered.
                        pharmacistFollowItems.add(pharmacistFollowItem);
                    }
                }
                listPharmacistFollowItem.setPharmacistFollowItems(pharmacistFollowItems);
                ro.result = true;
                ro.obj = listPharmacistFollowItem;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Produces the same ListPharmacistFollowItem shape from the same keys as parseGetMyFollowList,
     * but List is iterated without a null check. A reply lacking List throws NullPointerException
     * in the loop and is reported as the parse failure from the catch, not as an empty list.
     */
    public static Object parseMeFollowList(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ListPharmacistFollowItem listPharmacistFollowItem = new ListPharmacistFollowItem();
                ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("List");
                for (Object obj : jsonArrayList) {
                    Map<String, Object> maps = (Map) obj;
                    PharmacistFollowItem pharmacistFollowItem = new PharmacistFollowItem();
                    pharmacistFollowItem.setHeadImg(String.valueOf(maps.get("HeadImg")));
                    pharmacistFollowItem.setHospitalName(String.valueOf(maps.get("HospitalName")));
                    pharmacistFollowItem.setId(String.valueOf(maps.get("Id")));
                    pharmacistFollowItem.setName(String.valueOf(maps.get("Name")));
                    pharmacistFollowItems.add(pharmacistFollowItem);
                }
                listPharmacistFollowItem.setPharmacistFollowItems(pharmacistFollowItems);
                ro.result = true;
                ro.obj = listPharmacistFollowItem;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser. A missing ErrorCode fails the unboxing and is reported with the code 273
     * message rather than a server error code.
     */
    public static Object parseAddFriend(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Parses a paged list of themes into a ListRecipeItem: one RecipeItem per element of List, a
     * Page with current and total page numbers, and forum-level AttentionCount, Total and
     * IsFollowForum. List, CurrentPage and TotalPages are all required, and a missing one ends in
     * the catch.
     */
    public static Object parseRecipeList(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ListRecipeItem listRecipeItem = new ListRecipeItem();
                ArrayList<RecipeItem> recipeItems = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("List");
                // List is required here: unlike the optional ImageList inside each element, it is
                // iterated directly, so a missing List throws NullPointerException and the reply
                // is reported through the catch.
                for (Object obj : jsonArrayList) {
                    Map<String, Object> maps = (Map) obj;
                    RecipeItem recipeItem = new RecipeItem();
                    recipeItem.setAddTime(String.valueOf(maps.get("AddTime")));
                    recipeItem.setCommentCount(String.valueOf(maps.get("CommentCount")));
                    recipeItem.setContent(String.valueOf(maps.get("Content")));
                    recipeItem.setHeadImg(String.valueOf(maps.get("HeadImg")));
                    recipeItem.setOwnForumId(String.valueOf(maps.get("OwnForumId")));
                    recipeItem.setShareCount(String.valueOf(maps.get("ShareCount")));
                    recipeItem.setTag(String.valueOf(maps.get("Tag")));
                    recipeItem.setThemeId(String.valueOf(maps.get("ThemeId")));
                    recipeItem.setUserId(String.valueOf(maps.get("UserId")));
                    recipeItem.setUserName(String.valueOf(maps.get("UserName")));
                    // The title is read from the lowercase key title while the other fields use
                    // capitalised keys. Because keys are case-sensitive, a reply sending Title
                    // would store "null".
                    recipeItem.setTitle(String.valueOf(maps.get("title")));
                    recipeItem.setForumType(String.valueOf(maps.get("ForumType")));
                    recipeItem.setSummary(String.valueOf(maps.get("Summary")));
                    recipeItem.setIsOpen(String.valueOf(maps.get("IsOpen")));
                    ArrayList<String> imageList = new ArrayList<>();
                    // ImageList holds plain values rather than objects, and each is turned to
                    // text: a path string stays as it is and a number 5 becomes "5". A missing
                    // ImageList gives an empty list for that item only.
                    JSONArray jsonArrayImage = (JSONArray) maps.get("ImageList");
                    if (jsonArrayImage != null) {
                        for (Object obj1 : jsonArrayImage) {
                            imageList.add(String.valueOf(obj1));
                        }
                    }
                    recipeItem.setImageList(imageList);
                    // Items are added in server order, so list positions match the order of the
                    // reply.
                    recipeItems.add(recipeItem);
                }
                Page page = new Page();
                // Page numbers go through text so that a JSON number or a numeric string both
                // work: 3 becomes "3" and then 3. A missing key becomes "null", and a decimal such
                // as 3.0 becomes "3.0". Integer.valueOf rejects both with NumberFormatException,
                // which discards every item built above.
                page.setCurrentPage(Integer.valueOf(String.valueOf(map.get("CurrentPage"))));
                page.setTotalPages(Integer.valueOf(String.valueOf(map.get("TotalPages"))));
                // These forum-level values stay text. For example, a Total of 42 is stored as
                // "42", and a missing IsFollowForum as "null".
                listRecipeItem.setAttentionCount(String.valueOf(map.get("AttentionCount")));
                listRecipeItem.setTotal(String.valueOf(map.get("Total")));
                listRecipeItem.setIsFollowForum(String.valueOf(map.get("IsFollowForum")));
                listRecipeItem.setRecipeItems(recipeItems);
                listRecipeItem.setPage(page);
                ro.result = true;
                ro.obj = listRecipeItem;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Parses one theme's detail page into a DetailRecipe: the Theme and recipe objects, image and
     * note attachments, comments with their own attachments, drug rows, paging and viewer flags.
     * Every nested object and list is optional and defaults to an empty entity or list.
     * CurrentPage and TotalPages are required.
     */
    public static Object parseGetRecipe(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {

                // All containers are created up front, so the setters near the end always receive
                // non-null objects even when the matching key is absent from the reply.
                DetailRecipe detailRecipe = new DetailRecipe();
                Theme theme = new Theme();
                Recipe recipe = new Recipe();
                ArrayList<ThemeAttachment> images = new ArrayList<>();
                ArrayList<ThemeAttachment> notes = new ArrayList<>();
                ArrayList<CommentItem> commentItems = new ArrayList<>();
                ArrayList<DrugInformation> drugInformations = new ArrayList<>();

                // Theme is optional. When it is absent, no setter is called and the Theme keeps
                // whatever its constructor leaves in it.
                Map<String, String> maps = (Map) map.get("Theme");
                if (maps != null) {
                    theme.setCommentCount(String.valueOf(maps.get("CommentCount")));
                    theme.setCreateTime(String.valueOf(maps.get("CreateTime")));
                    theme.setDeleteStatus(String.valueOf(maps.get("DeleteStatus")));
                    theme.setFavoriteCount(String.valueOf(maps.get("FavoriteCount")));
                    theme.setHaveAttachment(String.valueOf(maps.get("HaveAttachment")));
                    theme.setId(String.valueOf(maps.get("Id")));
                    theme.setIsNickName(String.valueOf(maps.get("IsNickName")));
                    theme.setIsUserTo(String.valueOf(maps.get("IsUserTo")));
                    theme.setOwnForum(String.valueOf(maps.get("OwnForum")));
                    theme.setForumType(String.valueOf(maps.get("ForumType")));
                    theme.setPraiseCount(String.valueOf(maps.get("PraiseCount")));
                    theme.setPublisher(String.valueOf(maps.get("Publisher")));
                    theme.setPublisherName(String.valueOf(maps.get("PublisherName")));
                    theme.setShareCount(String.valueOf(maps.get("ShareCount")));
                    theme.setTag(String.valueOf(maps.get("Tag")));
                    theme.setThemeContent(String.valueOf(maps.get("ThemeContent")));
                    theme.setTitle(String.valueOf(maps.get("Title")));
                    theme.setUpdateTime(String.valueOf(maps.get("UpdateTime")));
                }
                // The recipe object is read from the lowercase key recipe, unlike Theme above. The
                // key must match exactly, or the Recipe stays unfilled.
                Map<String, String> maps1 = (Map) map.get("recipe");
                if (maps1 != null) {
                    recipe.setAge(String.valueOf(maps1.get("Age")));
                    recipe.setCommentCount(String.valueOf(maps1.get("CommentCount")));
                    recipe.setCostType(String.valueOf(maps1.get("CostType")));
                    recipe.setCreateTime(String.valueOf(maps1.get("CreateTime")));
                    recipe.setDeleteStatus(String.valueOf(maps1.get("DeleteStatus")));
                    recipe.setDepartmentName(String.valueOf(maps1.get("DepartmentName")));
                    recipe.setDignose(String.valueOf(maps1.get("Dignose")));
                    recipe.setHaveRemarkAttachment(String.valueOf(maps1.get("HaveRemarkAttachment")));
                    recipe.setOwnDepartment(String.valueOf(maps1.get("OwnDepartment")));
                    recipe.setPatientName(String.valueOf(maps1.get("PatientName")));
                    recipe.setRecipeContent(String.valueOf(maps1.get("RecipeContent")));
                    recipe.setRemark(String.valueOf(maps1.get("Remark")));
                    recipe.setSex(String.valueOf(maps1.get("Sex")));
                    recipe.setShareCount(String.valueOf(maps1.get("ShareCount")));
                    recipe.setTag(String.valueOf(maps1.get("Tag")));
                    recipe.setThemeId(String.valueOf(maps1.get("ThemeId")));
                    recipe.setUpdateTime(String.valueOf(maps1.get("UpdateTime")));
                    recipe.setHospitalName(String.valueOf(maps1.get("HospitalName")));
                    recipe.setDoctorName(String.valueOf(maps1.get("DoctorName")));
                }
                // ImageList and NoteList have the same element shape and both become
                // ThemeAttachment lists; only the target list differs. A non-object element fails
                // the Map cast and aborts the whole parse.
                JSONArray jsonArrayImage = (JSONArray) map.get("ImageList");
                if (jsonArrayImage != null) {
                    for (Object obj : jsonArrayImage) {
                        Map<String, Object> maps2 = (Map) obj;
                        ThemeAttachment themeAttachment = new ThemeAttachment();
                        themeAttachment.setCreateTime(String.valueOf(maps2.get("CreateTime")));
                        themeAttachment.setDeleteStatus(String.valueOf(maps2.get("DeleteStatus")));
                        themeAttachment.setFilePath(String.valueOf(maps2.get("FilePath")));
                        themeAttachment.setFileType(String.valueOf(maps2.get("FileType")));
                        themeAttachment.setId(String.valueOf(maps2.get("Id")));
                        themeAttachment.setThemeId(String.valueOf(maps2.get("ThemeId")));
                        themeAttachment.setType(String.valueOf(maps2.get("Type")));
                        themeAttachment.setUpdateTime(String.valueOf(maps2.get("UpdateTime")));
                        images.add(themeAttachment);
                    }
                }
                JSONArray jsonArrayNote = (JSONArray) map.get("NoteList");
                if (jsonArrayNote != null) {
                    for (Object obj : jsonArrayNote) {
                        Map<String, Object> maps3 = (Map) obj;
                        ThemeAttachment themeAttachment = new ThemeAttachment();
                        themeAttachment.setCreateTime(String.valueOf(maps3.get("CreateTime")));
                        themeAttachment.setDeleteStatus(String.valueOf(maps3.get("DeleteStatus")));
                        themeAttachment.setFilePath(String.valueOf(maps3.get("FilePath")));
                        themeAttachment.setFileType(String.valueOf(maps3.get("FileType")));
                        themeAttachment.setId(String.valueOf(maps3.get("Id")));
                        themeAttachment.setThemeId(String.valueOf(maps3.get("ThemeId")));
                        themeAttachment.setType(String.valueOf(maps3.get("Type")));
                        themeAttachment.setUpdateTime(String.valueOf(maps3.get("UpdateTime")));
                        notes.add(themeAttachment);
                    }
                }
                JSONArray jsonArrayList = (JSONArray) map.get("CommentList");
                // CommentList is optional, and so is each comment's FjList: a comment without one
                // gets an empty attachment list.
                if (jsonArrayList != null) {
                    for (Object obj : jsonArrayList) {
                        Map<String, Object> maps4 = (Map) obj;
                        CommentItem commentItem = new CommentItem();
                        commentItem.setAddTime(String.valueOf(maps4.get("AddTime")));
                        commentItem.setContent(String.valueOf(maps4.get("Content")));
                        commentItem.setHaveAttachment(String.valueOf(maps4.get("HaveAttachment")));
                        commentItem.setHeadImage(String.valueOf(maps4.get("HeadImage")));
                        commentItem.setUserId(String.valueOf(maps4.get("UserId")));
                        commentItem.setUserName(String.valueOf(maps4.get("UserName")));
                        ArrayList<CommentAttachment> commentAttachments = new ArrayList<>();
                        JSONArray jsonArrayComment = maps4.get("FjList") == null ? new JSONArray() : (JSONArray) maps4.get("FjList");
                        // Each FjList element must be a JSON object. A bad element aborts the
                        // entire detail parse through the catch, not just this comment.
                        for (Object obj1 : jsonArrayComment) {
                            Map<String, Object> maps5 = (Map) obj1;
                            CommentAttachment commentAttachment = new CommentAttachment();
                            commentAttachment.setCommentId(String.valueOf(maps5.get("CommentId")));
                            commentAttachment.setCreateTime(String.valueOf(maps5.get("CreateTime")));
                            commentAttachment.setDeleteStatus(String.valueOf(maps5.get("DeleteStatus")));
                            commentAttachment.setFilePath(String.valueOf(maps5.get("FilePath")));
                            commentAttachment.setFileType(String.valueOf(maps5.get("FileType")));
                            commentAttachment.setId(String.valueOf(maps5.get("Id")));
                            // Comment attachments carry a Duration value, which the theme
                            // attachments above do not read. It is stored as text like the other
                            // fields.
                            commentAttachment.setDuration(String.valueOf(maps5.get("Duration")));
                            commentAttachment.setUpdateTime(String.valueOf(maps5.get("UpdateTime")));
                            commentAttachments.add(commentAttachment);
                        }
                        commentItem.setFjList(commentAttachments);
                        commentItems.add(commentItem);
                    }
                }
                // Drug rows come from the key drugInformationList, which starts lowercase. Each
                // supplies DrugName, Frequency, Specification, Usage, Id and ThemeId, and a
                // missing key leaves an empty list.
                JSONArray jsonArrayDrug = (JSONArray) map.get("drugInformationList");
                if (jsonArrayDrug != null) {
                    for (Object obj : jsonArrayDrug) {
                        Map<String, Object> maps5 = (Map) obj;
                        DrugInformation drugInformation = new DrugInformation();
                        drugInformation.setDrugName(String.valueOf(maps5.get("DrugName")));
                        drugInformation.setFrequency(String.valueOf(maps5.get("Frequency")));
                        drugInformation.setSpecification(String.valueOf(maps5.get("Specification")));
                        drugInformation.setUsage(String.valueOf(maps5.get("Usage")));
                        drugInformation.setId(String.valueOf(maps5.get("Id")));
                        drugInformation.setThemeId(String.valueOf(maps5.get("ThemeId")));
                        drugInformations.add(drugInformation);
                    }
                }
                detailRecipe.setCommentItems(commentItems);
                detailRecipe.setImages(images);
                detailRecipe.setNotes(notes);
                detailRecipe.setTheme(theme);
                detailRecipe.setRecipe(recipe);
                detailRecipe.setDrugInformations(drugInformations);
                Page page = new Page();
                // Paging is read after all lists are built. A reply with full content but no
                // CurrentPage still fails as a whole, because the NumberFormatException from
                // "null" discards every entity built above.
                page.setCurrentPage(Integer.valueOf(String.valueOf(map.get("CurrentPage"))));
                page.setTotalPages(Integer.valueOf(String.valueOf(map.get("TotalPages"))));
                detailRecipe.setPage(page);
                // IsFavorite, IsPraise and HeadImg are top-level values stored as text, and each
                // is "null" when absent.
                detailRecipe.setIsFavorite(String.valueOf(map.get("IsFavorite")));
                detailRecipe.setIsPraise(String.valueOf(map.get("IsPraise")));
                detailRecipe.setHeadImg(String.valueOf(map.get("HeadImg")));
                ro.result = true;
                ro.obj = detailRecipe;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser: on success no key other than ErrorCode is read, so obj stays unset.
     */
    public static Object parseCreateRecipe(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser with the same branches as parseCreateRecipe.
     */
    public static Object parseUpdateRecipe(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser: success is signalled only by result, and failure by ErrorCode plus the
     * server's ErrorMessage in obj.
     */
    public static Object parseAddComment(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser; any reply body beyond ErrorCode and ErrorMessage is ignored.
     */
    public static Object parseAddShare(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser; the outcome depends only on whether ErrorCode is zero.
     */
    public static Object parseAddCollection(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser with the usual branches; a missing ErrorCode is reported through the
     * catch.
     */
    public static Object parseAddPointPraise(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser whose catch looks up code 277 instead of 273. A parse failure here
     * therefore carries whatever ErrorMessage.getErrorInfo returns for that code.
     */
    public static Object parseDelete(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(277);
        }
        return ro;
    }

    /**
     * Status-only parser; obj is only set on failure, to the server's message.
     */
    public static Object parseFollowPharmacist(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser with the same branches as parseFollowPharmacist.
     */
    public static Object parseFollowForum(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Builds a Find from AdvertList and ForumTypeList. Both are optional, so a successful reply
     * with neither still yields a Find holding two empty lists.
     */
    public static Object parseTopicSquare(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                Find find = new Find();
                ArrayList<AdvertItem> advertItems = new ArrayList<>();
                JSONArray jsonArrayAdvert = (JSONArray) map.get("AdvertList");
                if (jsonArrayAdvert != null) {
                    for (Object obj : jsonArrayAdvert) {
                        Map<String, Object> maps2 = (Map) obj;
                        AdvertItem advertItem = new AdvertItem();
                        advertItem.setAdvertCode(String.valueOf(maps2.get("AdvertCode")));
                        advertItem.setForumTypeId(String.valueOf(maps2.get("ForumTypeId")));
                        advertItem.setForumType(String.valueOf(maps2.get("ForumType")));
                        advertItem.setImgPath(String.valueOf(maps2.get("ImgPath")));
                        advertItem.setThemeId(String.valueOf(maps2.get("ThemeId")));
                        advertItem.setTitle(String.valueOf(maps2.get("Title")));
                        // width and height are read from lowercase keys and stay text: a width of
                        // 750 is stored as "750". Callers that need numbers must parse them, and a
                        // missing key arrives as "null".
                        advertItem.setWidth(String.valueOf(maps2.get("width")));
                        advertItem.setHeight(String.valueOf(maps2.get("height")));
                        advertItems.add(advertItem);
                    }
                }
                find.setAdverts(advertItems);
                ArrayList<ForumType> forumTypes = new ArrayList<>();
                // Same ForumType mapping as the login parsers, and a missing key likewise gives an
                // empty list.
                JSONArray jsonArrayForum = (JSONArray) map.get("ForumTypeList");
                if (jsonArrayForum != null) {
                    for (Object obj : jsonArrayForum) {
                        Map<String, Object> maps2 = (Map) obj;
                        ForumType forumType = new ForumType();
                        forumType.set_ForumType(String.valueOf(maps2.get("_ForumType")));
                        forumType.setAttentionCount(String.valueOf(maps2.get("AttentionCount")));
                        forumType.setCreateTime(String.valueOf(maps2.get("CreateTime")));
                        forumType.setDeleteStatus(String.valueOf(maps2.get("DeleteStatus")));
                        forumType.setForumDesc(String.valueOf(maps2.get("ForumDesc")));
                        forumType.setForumLogo(String.valueOf(maps2.get("ForumLogo")));
                        forumType.setForumName(String.valueOf(maps2.get("ForumName")));
                        forumType.setId(String.valueOf(maps2.get("Id")));
                        forumType.setSort(String.valueOf(maps2.get("Sort")));
                        forumType.setTotal(String.valueOf(maps2.get("Total")));
                        forumType.setUpdateTime(String.valueOf(maps2.get("UpdateTime")));
                        forumTypes.add(forumType);
                    }
                }
                find.setForumTypes(forumTypes);
                ro.result = true;
                ro.obj = find;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser; on failure obj carries the server's message.
     */
    public static Object parseSetPwd(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Returns a bare ArrayList of CostType as obj, not a wrapper entity. The array comes from key
     * CostType and is iterated without a null check, so its absence ends in the catch.
     */
    public static Object parseGetDic(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ArrayList<CostType> costTypes = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("CostType");
                for (Object obj : jsonArrayList) {
                    Map<String, Object> maps = (Map) obj;
                    CostType costType = new CostType();
                    costType.setCreateTime(String.valueOf(maps.get("CreateTime")));
                    costType.setDeleteStatus(String.valueOf(maps.get("DeleteStatus")));
                    costType.setDictDetailCode(String.valueOf(maps.get("DictDetailCode")));
                    costType.setDictDetailName(String.valueOf(maps.get("DictDetailName")));
                    costType.setDictSheetCode(String.valueOf(maps.get("DictSheetCode")));
                    costType.setId(String.valueOf(maps.get("Id")));
                    costType.setSort(String.valueOf(maps.get("Sort")));
                    costType.setUpdateTime(String.valueOf(maps.get("UpdateTime")));
                    costTypes.add(costType);
                }
                ro.result = true;
                ro.obj = costTypes;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Status-only parser; no body data reaches the caller on success.
     */
    public static Object parseFeedback(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ro.result = true;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Uses the same RecipeItem mapping as parseRecipeList, with two differences: no Summary is
     * read, and the forum-level AttentionCount, Total and IsFollowForum are not set. List,
     * CurrentPage and TotalPages are still required.
     */
    public static Object parseGetPharmacistHot(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ListRecipeItem listRecipeItem = new ListRecipeItem();
                ArrayList<RecipeItem> recipeItems = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("List");
                for (Object obj : jsonArrayList) {
                    Map<String, Object> maps = (Map) obj;
                    RecipeItem recipeItem = new RecipeItem();
                    recipeItem.setAddTime(String.valueOf(maps.get("AddTime")));
                    recipeItem.setCommentCount(String.valueOf(maps.get("CommentCount")));
                    recipeItem.setContent(String.valueOf(maps.get("Content")));
                    recipeItem.setHeadImg(String.valueOf(maps.get("HeadImg")));
                    recipeItem.setOwnForumId(String.valueOf(maps.get("OwnForumId")));
                    recipeItem.setShareCount(String.valueOf(maps.get("ShareCount")));
                    recipeItem.setTag(String.valueOf(maps.get("Tag")));
                    recipeItem.setThemeId(String.valueOf(maps.get("ThemeId")));
                    recipeItem.setUserId(String.valueOf(maps.get("UserId")));
                    recipeItem.setUserName(String.valueOf(maps.get("UserName")));
                    recipeItem.setForumType(String.valueOf(maps.get("ForumType")));
                    recipeItem.setTitle(String.valueOf(maps.get("title")));
                    recipeItem.setIsOpen(String.valueOf(maps.get("IsOpen")));
                    ArrayList<String> imageList = new ArrayList<>();
                    JSONArray jsonArrayImage = (JSONArray) maps.get("ImageList");
                    if (jsonArrayImage != null) {
                        for (Object obj1 : jsonArrayImage) {
                            imageList.add(String.valueOf(obj1));
                        }
                    }
                    recipeItem.setImageList(imageList);
                    recipeItems.add(recipeItem);
                }
                Page page = new Page();
                page.setCurrentPage(Integer.valueOf(String.valueOf(map.get("CurrentPage"))));
                page.setTotalPages(Integer.valueOf(String.valueOf(map.get("TotalPages"))));
                listRecipeItem.setRecipeItems(recipeItems);
                listRecipeItem.setPage(page);
                ro.result = true;
                ro.obj = listRecipeItem;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }


    /**
     * Parses unread counts into a ListUnReadForum: one ThemeUnreadInfoResponse per List element,
     * plus a list of hot theme ids. Both arrays are iterated without null checks, so if either is
     * missing the whole parse ends in the catch.
     */
    public static Object parseGetNewThemeInfo(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ListUnReadForum unReadForum = new ListUnReadForum();
                ArrayList<ThemeUnreadInfoResponse> themeUnreadInfoResponses = new ArrayList<>();
                ArrayList<Integer> hotThemeIdList = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("List");
                for (Object obj : jsonArrayList) {
                    Map<String, Object> maps = (Map) obj;
                    ThemeUnreadInfoResponse themeUnreadInfoResponse = new ThemeUnreadInfoResponse();
                    // The three numbers are converted through text, so each must be a whole
                    // number: ForumId 12 gives "12" and then 12. A missing key gives "null" and
                    // throws NumberFormatException, discarding the whole result.
                    themeUnreadInfoResponse.setForumId(Integer.valueOf(String.valueOf(maps.get("ForumId"))));
                    themeUnreadInfoResponse.setUnreadCount(Integer.valueOf(String.valueOf(maps.get("UnreadCount"))));
                    themeUnreadInfoResponse.setLatestThemeId(Integer.valueOf(String.valueOf(maps.get("LatestThemeId"))));
                    themeUnreadInfoResponses.add(themeUnreadInfoResponse);
                }
                JSONArray jsonArrayInt = (JSONArray) map.get("HotThemeIdList");
                for (Object obj : jsonArrayInt) {
                    // Each hot id is converted the same way, and the ids keep the order of the
                    // server array.
                    hotThemeIdList.add(Integer.valueOf(String.valueOf(obj)));
                }
                unReadForum.setHotThemeIdList(hotThemeIdList);
                unReadForum.setThemeUnreadInfoResponses(themeUnreadInfoResponses);
                ro.result = true;
                ro.obj = unReadForum;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }

    /**
     * Returns a bare ArrayList of PharmacistFollowItem, not the ListPharmacistFollowItem wrapper
     * used by the follow-list parsers, so callers cast obj differently. List is required here, and
     * its absence ends in the catch.
     */
    public static Object parseGetMyFriend(String res) {
        ResultObject ro = new ResultObject();
        try {
            Map<String, Object> map = JSON.parseObject(res);
            Integer flag = (Integer) map.get("ErrorCode");
            if (flag == 0) {
                ArrayList<PharmacistFollowItem> pharmacistFollowItems = new ArrayList<>();
                JSONArray jsonArrayList = (JSONArray) map.get("List");
                for (Object obj : jsonArrayList) {
                    Map<String, Object> maps = (Map) obj;
                    PharmacistFollowItem pharmacistFollowItem = new PharmacistFollowItem();
                    pharmacistFollowItem.setHeadImg(String.valueOf(maps.get("HeadImg")));
                    pharmacistFollowItem.setHospitalName(String.valueOf(maps.get("HospitalName")));
                    pharmacistFollowItem.setId(String.valueOf(maps.get("Id")));
                    pharmacistFollowItem.setName(String.valueOf(maps.get("Name")));
                    pharmacistFollowItems.add(pharmacistFollowItem);
                }
                ro.result = true;
                ro.obj = pharmacistFollowItems;
            } else {
                ro.ErrorCode = flag;
                ro.result = false;
                ro.obj = map.get("ErrorMessage");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ro.result = false;
            ro.obj = ErrorMessage.getErrorInfo(273);
        }
        return ro;
    }
}

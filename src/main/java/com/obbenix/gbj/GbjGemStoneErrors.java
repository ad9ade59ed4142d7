/*
 * Gives symbolic int names to error numbers, grouped into bands by value: compiler errors 1001 to
 * 1077, runtime and authorization errors 2001 to 2607, a block of exception-class numbers 2701 to
 * 2752, abort and backup notices 3001 to 3033, critical errors 4001 to 4300 and debug events 6001
 * to 6011. The class has no methods and no mutable state. Every field is a public static final int
 * set by a constant expression, so javac copies each value into any class that reads it, and a
 * changed number reaches those classes only when they are recompiled. Some numbers are shared by
 * two names, so a number cannot always be mapped back to a single name.
 */
package com.obbenix.gbj;

/**
  The following are GemStone error codes used for exception numbers and notifier error codes.
 */
public class  GbjGemStoneErrors
{

/* GEMSTONE COMPILER ERROR CODES FOR THE PARSER
 *
 * 1001  COMPILER_ERR_STDB
 * 1002  STDB_ERR_MAX_PATH
 * 1003  STDB_ERR_ARRAY_TOO_LARGE
 * 1004  STDB_ERR_EOF_IN_STR_LIT
 * 1005  STDB_ERR_EOF_IN_COMMENT
 * 1006  STDB_ERR_EOF_IN_CHR_LIT
 * 1007  STDB_ERR_UNEXPECTED_COLON
 * 1008  STDB_ERR_UNEXPECTED_POUND
 * 1009  STDB_ERR_BAD_CHR
 * 1010  STDB_ERR_LIT_TOO_BIG
 * 1011  STDB_ERR_BAD_RADIX
 * 1012  STDB_ERR_BAD_CHR_IN_RADIX_NUM
 * 1013  STDB_ERR_EXPECTED_RIGHT_PAREN
 * 1014  STDB_ERR_EXPECTED_PRIMARY
 * 1015  STDB_ERR_EXPECTED_VAR
 * 1016  STDB_ERR_EXPECTED_SELECTOR
 * 1017  STDB_ERR_MAX_ARG
 * 1018  STDB_ERR_EXPECTED_EOF
 * 1019  STDB_ERR_EXPECTED_STATEMENT
 * 1020  STDB_ERR_EXPECTED_PRIM
 * 1021  STDB_ERR_EXPECTED_PRIM_NUM
 * 1022  STDB_ERR_BAD_PRIM_NUM
 * 1023  STDB_ERR_EXPECTED_RIGHT_BRACE
 * 1024  STDB_ERR_MAX_ARGS_TEMPS
 * 1025  STDB_ERR_EXPECTED_VERTICAL_BAR
 * 1026  STDB_ERR_EXPECTED_MSG_PATTERN
 * 1027  STDB_ERR_EXPECTED_GT
 * 1028  STDB_ERR_BAD_FLT
 * 1029  STDB_ERR_EXPECTED_ASSIGNABLE
 * 1030  STDB_ERR_ALREADY_DEFINED
 * 1031  STDB_ERR_NOT_DEFINED
 * 1032  STDB_ERR_PREDICATE_TOO_BIG
 * 1033  STDB_ERR_BLOCKS_TOO_DEEP
 * 1034  STDB_ERR_UNEXPECTED_TOKEN
 * 1035  STDB_ERR_EXPECTED_RIGHT_BRACKET
 * 1036  STDB_ERR_STACK_TOO_BIG
 * 1038  STDB_ERR_CODE_TOO_BIG
 * 1039  STDB_ERR_MAX_LITS
 * 1040  STDB_ERR_MAX_SELECTORS
 * 1041  STDB_ERR_PRIM_NOT_ALLOWED
 * 1042  STDB_ERR_EXPECTED_BOOL_OR_EXPR
 * 1043  STDB_ERR_EXPECTED_BLOCK_OR_EXPR
 * 1044  STDB_ERR_EXPECTED_INT_OR_EXPR
 * 1045  STDB_ERR_NOT_POS_INT_OR_EXPR
 * 1046  STDB_ERR_DISALLOWED_SELECTOR
 * 1047  STDB_ERR_BAD_NUM_OF_ARGS
 * 1048  STDB_ERR_LITERAL_INVARIANT
 * 1049  STDB_ERR_EXPECTED_OPERAND
 * 1050  STDB_ERR_BAD_SELECT_OPERATOR
 * 1051  STDB_ERR_EXPECTED_SELECT_TERM
 * 1052  STDB_ERR_TERMS_NOT_PAREN
 * 1053  STDB_ERR_BAD_NUM_OF_SELECT_ARGS
 * 1054  STDB_ERR_BAD_EUC_FORMAT
 * 1055  STDB_ERR_TOO_MANY_BLOCKS
 * 1056  STDB_ERR_MAX_ARGS
 * 1057  STDB_ERR_CODE_GEN_LOGIC
 * 1058  STDB_ERR_FIRST_TERM_CANNOT_BE_SET_VALUED
 * 1059  STDB_ERR_ILLEGAL_PROTECTED_METHOD
 * 1060  STDB_ERR_PROTECTED_TOKEN_REQUIRED
 * 1061  STDB_ERR_SUPER_NOT_ALLOWED
 * 1062  STDB_ERR_UNUSED_TEMP_VAR
 * 1063  STDB_ERR_ODD_SIZE_MB_STRING
 * 1064  STDB_ERR_PRIMITIVE_IN_PRAGMA
 * 1065  STDB_ERR_PRAGMA_IN_PRIM
 * 1066  STDB_ERR_EXPECTED_LIT_OR_EXPR
 * 1067  STDB_ERR_NODIGIT_IN_ATENV
 * 1068  STDB_ERR_BAD_CHAR_IN_ATENV
 * 1069  STDB_ERR_ENV_TOO_BIG
 * 1070  STDB_ERR_ByteArrayLitElemRange
 * 1071  STDB_ERR_ArrayBuilder_conversion
 * 1072  STDB_ERR_COMPILER_BAD_IR
 * 1073  STDB_EXPRESSION_DEPTH
 * 1074  STDB_METHOD_SOURCE_TOO_BIG
 * 1075  STDB_MALFORMED_COMPILER_ERROR
 * 1076  STDB_SYMBOL_TOO_BIG
 * 1077  STDB_INVALID_ATRUBY_KEYWORD
 */
//-------------------------------------------------------------------------
///
///   Gemstone Error Numbers
///
//-------------------------------------------------------------------------
public static final int COMPILER_ERR_STDB                   	= 1001 ;
/**
 * Compiler numbers climb mostly by one, from COMPILER_ERR_STDB (1001) on the line above to
 * STDB_INVALID_ATRUBY_KEYWORD (1077). The block comment before them pairs the same names with the
 * same numbers, but nothing ties the two together. A renumbered or added code therefore has to be
 * edited in both places for the listing to stay accurate.
 */
public static final int STDB_ERR_MAX_PATH                   	= 1002 ;
public static final int STDB_ERR_ARRAY_TOO_LARGE            	= 1003 ;
public static final int STDB_ERR_EOF_IN_STR_LIT             	= 1004 ;
public static final int STDB_ERR_EOF_IN_COMMENT             	= 1005 ;
public static final int STDB_ERR_EOF_IN_CHR_LIT             	= 1006 ;
public static final int STDB_ERR_UNEXPECTED_COLON           	= 1007 ;
public static final int STDB_ERR_UNEXPECTED_POUND           	= 1008 ;
public static final int STDB_ERR_BAD_CHR                    	= 1009 ;
public static final int STDB_ERR_LIT_TOO_BIG                	= 1010 ;
public static final int STDB_ERR_BAD_RADIX                  	= 1011 ;
public static final int STDB_ERR_BAD_CHR_IN_RADIX_NUM       	= 1012 ;
public static final int STDB_ERR_EXPECTED_RIGHT_PAREN       	= 1013 ;
public static final int STDB_ERR_EXPECTED_PRIMARY           	= 1014 ;
public static final int STDB_ERR_EXPECTED_VAR               	= 1015 ;
public static final int STDB_ERR_EXPECTED_SELECTOR          	= 1016 ;
public static final int STDB_ERR_MAX_ARG                    	= 1017 ;
public static final int STDB_ERR_EXPECTED_EOF               	= 1018 ;    
public static final int STDB_ERR_EXPECTED_STATEMENT         	= 1019 ;
public static final int STDB_ERR_EXPECTED_PRIM              	= 1020 ;
public static final int STDB_ERR_EXPECTED_PRIM_NUM          	= 1021 ;
public static final int STDB_ERR_BAD_PRIM_NUM               	= 1022 ;
public static final int STDB_ERR_EXPECTED_RIGHT_BRACE       	= 1023 ;
public static final int STDB_ERR_MAX_ARGS_TEMPS             	= 1024 ;
public static final int STDB_ERR_EXPECTED_VERTICAL_BAR      	= 1025 ;
public static final int STDB_ERR_EXPECTED_MSG_PATTERN       	= 1026 ;
public static final int STDB_ERR_EXPECTED_GT                	= 1027 ;
public static final int STDB_ERR_BAD_FLT                    	= 1028 ;
public static final int STDB_ERR_EXPECTED_ASSIGNABLE        	= 1029 ;
public static final int STDB_ERR_ALREADY_DEFINED            	= 1030 ;
public static final int STDB_ERR_NOT_DEFINED                	= 1031 ;
public static final int STDB_ERR_PREDICATE_TOO_BIG          	= 1032 ;
public static final int STDB_ERR_BLOCKS_TOO_DEEP            	= 1033 ;
public static final int STDB_ERR_UNEXPECTED_TOKEN           	= 1034 ;
public static final int STDB_ERR_EXPECTED_RIGHT_BRACKET     	= 1035 ;
public static final int STDB_ERR_STACK_TOO_BIG              	= 1036 ;
/**
 * 1036 is followed directly by 1038, and no field in this class equals 1037. A lookup array
 * indexed by code minus 1001 therefore needs 77 slots (1077 - 1001 + 1), while only 76 distinct
 * compiler numbers are named here, so slot 36 stays empty.
 */
public static final int STDB_ERR_CODE_TOO_BIG               	= 1038 ;
public static final int STDB_ERR_MAX_LITS                   	= 1039 ;
public static final int STDB_ERR_MAX_SELECTORS              	= 1040 ;
public static final int STDB_ERR_PRIM_NOT_ALLOWED           	= 1041 ;
public static final int STDB_ERR_EXPECTED_BOOL_OR_EXPR   	 	= 1042 ;
public static final int STDB_ERR_EXPECTED_BLOCK_OR_EXPR  	 	= 1043 ;
public static final int STDB_ERR_EXPECTED_INT_OR_EXPR    	 	= 1044 ;
public static final int STDB_ERR_NOT_POS_INT_OR_EXPR     	 	= 1045 ;
public static final int STDB_ERR_DISALLOWED_SELECTOR     	 	= 1046 ;
public static final int STDB_ERR_BAD_NUM_OF_ARGS     	 		= 1047 ;
public static final int STDB_ERR_LITERAL_INVARIANT       	 	= 1048 ;
public static final int STDB_ERR_EXPECTED_OPERAND        	 	= 1049 ;
public static final int STDB_ERR_BAD_SELECT_OPERATOR     	 	= 1050 ;
public static final int STDB_ERR_EXPECTED_SELECT_TERM    	 	= 1051 ;
public static final int STDB_ERR_TERMS_NOT_PAREN         	 	= 1052 ;
public static final int STDB_ERR_BAD_NUM_OF_SELECT_ARGS  	 	= 1053 ;
public static final int STDB_ERR_BAD_EUC_FORMAT          	 	= 1054 ;
public static final int STDB_ERR_TOO_MANY_BLOCKS         	 	= 1055 ;
/**
 * Holds 1056, a different number from STDB_ERR_MAX_ARG (1017) and STDB_ERR_MAX_ARGS_TEMPS (1024).
 * The three names differ only by suffix, so a match written against one of them will not catch the
 * others.
 */
public static final int STDB_ERR_MAX_ARGS                	 	= 1056 ;
public static final int STDB_ERR_CODE_GEN_LOGIC          	 	= 1057 ;
public static final int STDB_ERR_FIRST_TERM_CANNOT_BE_SET_VALUED= 1058 ;
public static final int STDB_ERR_ILLEGAL_PROTECTED_METHOD     = 1059 ;
public static final int STDB_ERR_PROTECTED_TOKEN_REQUIRED     = 1060 ;
public static final int STDB_ERR_SUPER_NOT_ALLOWED            = 1061 ;
public static final int STDB_ERR_UNUSED_TEMP_VAR              = 1062 ;
/**
 * STDB_ERR_ODD_SIZE_DB_STRING, declared after this band under the synonym heading, is also 1063.
 * Both names compare equal to the same received code. A switch can use only one of them as a case
 * label, because Java rejects two case labels with the same constant value in one switch.
 */
public static final int STDB_ERR_ODD_SIZE_MB_STRING           = 1063 ;
public static final int STDB_ERR_PRIMITIVE_IN_PRAGMA          = 1064 ;
public static final int STDB_ERR_PRAGMA_IN_PRIM               = 1065 ;
public static final int STDB_ERR_EXPECTED_LIT_OR_EXPR         = 1066 ;
public static final int STDB_ERR_NODIGIT_IN_ATENV             = 1067 ;
public static final int STDB_ERR_BAD_CHAR_IN_ATENV            = 1068 ;
public static final int STDB_ERR_ENV_TOO_BIG                  = 1069 ;
public static final int STDB_ERR_ByteArrayLitElemRange        = 1070 ;
public static final int STDB_ERR_ArrayBuilder_conversion      = 1071 ;
public static final int STDB_ERR_COMPILER_BAD_IR              = 1072 ;
public static final int STDB_EXPRESSION_DEPTH                 = 1073 ;
public static final int STDB_METHOD_SOURCE_TOO_BIG            = 1074 ;
public static final int STDB_MALFORMED_COMPILER_ERROR         = 1075 ;
public static final int STDB_SYMBOL_TOO_BIG                   = 1076 ;
/**
 * Highest compiler number. No field records the top of this band, so an inclusive range test such
 * as 1001 <= code && code <= 1077 has to be widened by hand whenever a code is appended after this
 * one.
 */
public static final int STDB_INVALID_ATRUBY_KEYWORD = 1077 ;


// synonym
public static final int STDB_ERR_ODD_SIZE_DB_STRING           = 1063 ;



//-------------------------------------------------------------------------
// RUNTIME ERROR CODES
//-------------------------------------------------------------------------

public static final int RT_ERR_INVALID_TRANS_MODE             = 2001 ;
/**
 * The runtime band begins at RT_ERR_INVALID_TRANS_MODE (2001) just above. Prefixes are mixed
 * inside it: OBJ_ERR_BAD_OFFSET_INCOMPLETE takes 2003 between two RT_ERR names, and
 * GCI_ERR_BAD_NUM_MSG_PARTS takes 2005. The prefix of a name therefore says nothing about which
 * numeric band it belongs to.
 */
public static final int RT_ERR_BAD_SYMBOL_LIST                = 2002 ;
public static final int OBJ_ERR_BAD_OFFSET_INCOMPLETE         = 2003 ;
public static final int RT_ERR_BAD_SUBSCRIPT                  = 2004 ;
public static final int GCI_ERR_BAD_NUM_MSG_PARTS             = 2005 ;
public static final int RT_ERR_AUTH_ARRAY_SIZE                = 2006 ;
public static final int RT_ERR_SHOULD_NOT_IMPLEMENT           = 2007 ;
public static final int RT_ERR_SUBCLASS_RESPONSIBILITY        = 2008 ;
public static final int OBJ_ERR_CLASS_VARIANT                 = 2009 ;
/**
 * ERR_MessageNotUnderstood further down is initialised from this field, so both names always carry
 * 2010, and renumbering this line moves both.
 */
public static final int RT_ERR_DOES_NOT_UNDERSTAND            = 2010 ;
public static final int OBJ_ERR_NOT_SEGMENT                   = 2011 ;
public static final int OBJ_ERR_NOT_INDEXABLE                 = 2012 ;
public static final int RT_ERR_CANT_PERFORM                   = 2013 ;
public static final int CLASS_ERR_SUBCLASS_DISALLOWED         = 2014 ;
public static final int OBJ_ERR_NOT_IN_COLLECTION             = 2015 ;
/**
 * Shares 2015 with OBJ_ERR_NOT_IN_COLLECTION on the previous line. The next field,
 * REP_ERR_MAX_EXTENTS, is 2016, so the two names occupy one value rather than two. The two names
 * cannot both label cases of the same switch.
 */
public static final int OBJ_ERR_NOT_IN_NSC                    = 2015 ;
public static final int REP_ERR_MAX_EXTENTS                   = 2016 ;
public static final int RT_ERR_BAD_PATTERN                    = 2017 ;
public static final int RT_ERR_BAD_BLOCK_ARG_COUNT            = 2018 ;
public static final int OBJ_ERR_COLLECTION_EMPTY              = 2019 ;
public static final int RT_ERR_ARG_NOT_CHR                    = 2020 ;
public static final int RT_ERR_KEY_NOT_FOUND                  = 2021 ;
public static final int RT_ERR_BAD_DATE_TIME_ARGS             = 2022 ;
public static final int RT_ERR_GENERIC_KERNEL_ERROR           = 2023 ;
public static final int RT_ERR_NO_SUCH_BP                     = 2024 ;
public static final int REP_ERR_CANT_CREATE_FILE              = 2025 ;
/**
 * Separate from ERR_ZeroDivide (2733) in the exception-class block. A test for 2026 does not match
 * 2733, so code that must react to both needs both constants.
 */
public static final int NUM_ERR_INT_DIVISION_BY_ZERO          = 2026 ;
public static final int RT_ERR_SPECIAL_OR_NOT_COMMITTED       = 2027 ;
public static final int REP_ERR_PRE_GROW_FAILURE              = 2028 ;
public static final int RT_ERR_BEGIN_TRANS                    = 2029 ;
public static final int RT_ERR_PRIM_OUTSIDE_TRANS             = 2030 ;
public static final int OBJ_ERR_INVARIANT                     = 2031 ;
public static final int CLASS_ERR_METH_CAT_EXISTS             = 2032 ;
public static final int CLASS_ERR_SELECTOR_NOT_FOUND          = 2033 ;
public static final int LOCK_ERR_REMOVE                       = 2034 ;
public static final int CLASS_ERR_METH_CAT_NOT_FOUND          = 2035 ;
public static final int CLASS_ERR_BYTE_OBJ_INST_VARS          = 2036 ;
public static final int CLASS_ERR_CONSTRAINT_NOT_CLASS        = 2037 ;
public static final int CLASS_ERR_INVARIANT_SUPERCLASS        = 2038 ;
public static final int CLASS_ERR_NSC_NOT_INDEXABLE           = 2039 ;
public static final int REP_ERR_EXTENT_NOT_MOUNTED            = 2040 ;
public static final int RT_ERR_PAGES_NEED_SCAVENGING          = 2041 ;
public static final int CLASS_ERR_NSC_INST_VARS               = 2042 ;
public static final int CLASS_ERR_CLASS_VAR_NAME_EXISTS       = 2043 ;
public static final int CLASS_ERR_POOL_DICT_EXISTS            = 2044 ;
public static final int CLASS_ERR_POOL_DICT_NOT_FOUND         = 2045 ;
public static final int CLAMP_ERR_NO_SUCH_INSTVAR             = 2046 ;
public static final int CLAMP_ERR_NOT_A_CLASS                 = 2047 ;
public static final int CLAMP_ERR_NOT_A_CLAMPSPEC             = 2048 ;
public static final int CLAMP_ERR_BAD_ARG                     = 2049 ;
public static final int REP_ERR_REPLICATE_ONLINE              = 2050 ;
public static final int REP_ERR_BAD_EXTENT_SIZE               = 2051 ;
public static final int REP_ERR_CANT_OPEN_FILE                = 2052 ;
public static final int RT_ERR_NO_SUCH_INST_VAR               = 2053 ;
public static final int RT_ERR_TAG_NOT_ALLOWED                = 2054 ;
public static final int RT_ERR_BAD_TAG_NUM                    = 2055 ;
public static final int SEG_ERR_MAX_SEG_GROUPS                = 2056 ;
public static final int SEG_ERR_BAD_AUTH_KIND                 = 2057 ;
public static final int RT_ERR_UNDEF_POM_OBJ                  = 2058 ;
public static final int RT_ERR_STACK_LIMIT                    = 2059 ;
public static final int RT_ERR_ARG_NOT_POSITIVE               = 2060 ;
public static final int RT_ERR_ARG_OUT_OF_RANGE               = 2061 ;
public static final int RT_ERR_CANT_CHANGE_CONSTRAINT         = 2062 ;
public static final int RT_ERR_NO_MESSAGE                     = 2063 ;
/**
 * Not the same number as RT_ERR_ARG_NOT_CHR (2020), even though the two names differ only in their
 * leading prefix.
 */
public static final int NUM_ERR_ARG_NOT_CHR                   = 2064 ;
public static final int NUM_ERR_ARG_NOT_FLT_EXCEPTION         = 2065 ;
public static final int NUM_ERR_FLT_EXCEPTION                 = 2066 ;
public static final int NUM_ERR_ARG_NOT_ROUNDING_MODE         = 2067 ;
public static final int SEG_ERR_CANT_MOVE_OBJ                 = 2068 ;
public static final int RT_ERR_EXCEPTION_NOT_LINKED           = 2069 ;
public static final int NUM_ERR_ARG_NOT_FLT_STATUS            = 2070 ;
public static final int LOCK_ERR_UNDEFINED_LOCK               = 2071 ;
/**
 * 2071 is followed by 2073, and no field here equals 2072. Stepping through the LOCK_ERR values by
 * +1 from 2071 therefore lands on an unnamed number before reaching this one.
 */
public static final int LOCK_ERR_INCOMPLETE                   = 2073 ;
public static final int LOCK_ERR_OBJ_HAS_CHANGED              = 2074 ;
public static final int LOCK_ERR_DENIED                       = 2075 ;
public static final int RT_ERR_MAX_CLUSTER_ID                 = 2076 ;
public static final int RT_ERR_BAD_ERR                        = 2077 ;
public static final int RT_ERR_USER_ID_ALREADY_EXISTS         = 2078 ;
public static final int RT_ERR_CANT_RETURN                    = 2079 ;
public static final int RT_ERR_CANT_CHANGE_CLASS              = 2080 ;
public static final int RT_ERR_CANT_BECOME_SPECIAL            = 2081 ;
public static final int RT_ERR_GARBAGE_COLLECT                = 2082 ;
public static final int RT_ERR_PRIM_NOT_FOUND                 = 2083 ;
public static final int RT_ERR_NO_INST_VARS                   = 2084 ;
public static final int RT_ERR_EXPECTED_BOOLEAN               = 2085 ;
public static final int RT_ERR_DIRTY_OBJS_NEEDS_INIT          = 2086 ;
public static final int RT_ERR_CANT_CHANGE_PASSWORD           = 2087 ;
public static final int RT_ERR_NEW_STACK_LIMIT                = 2088 ;
public static final int RT_ERR_BAD_COPY_FROM_TO               = 2089 ;
public static final int RT_ERR_NIL_KEY_VALUE_DICT_KEY         = 2090 ;
public static final int RT_ERR_CANT_BECOME_BOTHIDX            = 2091 ;
public static final int RT_ERR_NO_PROCESS_TO_CONTINUE         = 2092 ;
public static final int RT_ERR_BAD_STREAM_POSITION            = 2093 ;
public static final int RT_ERR_BAD_ARG_KIND                   = 2094 ;
public static final int CLASS_ERR_CLASS_VAR_NOT_FOUND         = 2095 ;
public static final int ASSOC_ERR_NO_ELEMENTS_DETECTED        = 2096 ;
public static final int CLASS_ERR_NOT_A_VAR                   = 2097 ;
public static final int SEG_ERR_TOO_MANY_GROUPS               = 2098 ;
public static final int RT_ERR_EXPECTED_BYTE_VALUE            = 2099 ;
public static final int CLASS_ERR_BAD_FORMAT                  = 2100 ;
public static final int OBJ_ERR_DOES_NOT_EXIST                = 2101 ;
public static final int OBJ_ERR_NOT_OOP_KIND                  = 2102 ;
public static final int OBJ_ERR_NOT_BYTE_KIND                 = 2103 ;
public static final int OBJ_ERR_NOT_NSC_KIND                  = 2104 ;
public static final int OBJ_ERR_ALREADY_EXISTS                = 2105 ;
public static final int OBJ_ERR_OOP_NOT_ALLOCATED             = 2106 ;
public static final int OBJ_ERR_CONSTRAINT_VIOLATION          = 2107 ;
public static final int RT_ERR_EXPECTED_CLASS                 = 2108 ;
public static final int OBJ_CLASS_NOT_OOP_KIND                = 2109 ;
public static final int OBJ_ERR_BAD_OFFSET                    = 2110 ;
public static final int OBJ_ERR_CANT_CREATE_INSTANCE          = 2111 ;
public static final int OBJ_CLASS_NOT_BYTE_KIND               = 2112 ;
public static final int LOCK_ERR_ARG_SIZE                     = 2113 ;
public static final int OBJ_ERR_NOT_SPECIAL_KIND              = 2114 ;
public static final int AUTH_ERR_SEG_READ         			   = 2115 ;
public static final int AUTH_ERR_SEG_WRITE        			   = 2116 ;
public static final int OBJ_ERR_NOT_OOP_OR_NSC                = 2117 ;
public static final int RT_ERR_OBSOLETE                       = 2118 ;
public static final int RT_ERR_CANT_BECOME_ONEIDX             = 2119 ;
public static final int OBJ_ERR_NOT_FLT                       = 2120 ;
public static final int RT_ERR_CANT_BECOME_CLASSKIND          = 2121 ;
public static final int CLASS_ERR_BYTE_SUBCLASS               = 2122 ;
public static final int REP_ERR_BAD_BKUP_SWIZZLE              = 2123 ;
public static final int REP_ERR_CANT_CREATE_REPOS             = 2124 ;
public static final int REP_ERR_BAD_FILE_SPEC                 = 2125 ;
public static final int REP_ERR_FILE_ALREADY_EXISTS           = 2126 ;
public static final int RT_ERR_DUPLICATE_KEY                  = 2127 ;
public static final int ASSOC_ERR_BAD_COMPARISON              = 2128 ;
public static final int REP_ERR_INCOMPATIBLE_REPOS            = 2129 ;
public static final int ASSOC_ERR_CLASS_MODIFIABLE            = 2130 ;
public static final int CLASS_ERR_CONSTR_INHER                = 2131 ;
public static final int CLASS_ERR_BAD_CONSTRAINT              = 2132 ;
public static final int REP_ERR_BAD_BKUP_VERSION              = 2133 ;
public static final int OBJ_ERR_BAD_FETCH_OFFSET              = 2134 ;
public static final int RT_ERR_CANT_BECOME_INDEXED_NSC        = 2135 ;
public static final int RT_ERR_NO_INDEX_FOR_PATH              = 2136 ;
public static final int OBJ_CLASS_NOT_OOP_OR_NSC_KIND         = 2137 ;
public static final int RT_ERR_MAX_RECURSION                  = 2138 ;
public static final int RT_ERR_BAD_SESSION                    = 2139 ;
public static final int RT_ERR_NOT_ONLY_USER                  = 2140 ;
public static final int OBJ_ERR_MAX_SIZE                      = 2141 ;
public static final int RT_ERR_INVALID_METHOD                 = 2142 ;
public static final int REP_ERR_MAX_ONLINE_REPOS              = 2143 ;
public static final int RT_ERR_RCQUEUE_ENTRIES_FOUND          = 2144 ;
/**
 * RT_ERR_FIRST_PATH_TERM_SET_VALUED (2145) is unrelated in value to
 * STDB_ERR_FIRST_TERM_CANNOT_BE_SET_VALUED (1058) in the compiler band, despite the overlapping
 * names.
 */
public static final int RT_ERR_FIRST_PATH_TERM_SET_VALUED     = 2145 ;
public static final int GCI_ERR_PARENT_SESSION                = 2146 ;
public static final int GCI_ERR_ALREADY_LOGGED_IN             = 2147 ;
/**
 * 2147 is followed by 2149, and no field equals 2148. Gaps like this recur through the runtime
 * band, so counting the fields between two codes does not give the difference of their values.
 */
public static final int CLASS_ERR_BAD_IDENTIFIER              = 2149 ;
public static final int CLASS_ERR_CONSTR_PRIVATE_IV           = 2150 ;
public static final int RT_ERR_NO_PRIV                        = 2151 ;
public static final int RT_ERR_INVALID_BTREE_READ_STREAM      = 2152 ;
public static final int RT_ERR_DECR_NOT_ALLOWED               = 2153 ;
public static final int REP_ERR_REPOS_NOT_ATTACHED            = 2154 ;
public static final int REP_ERR_REPOS_NEEDS_RECOVERY          = 2155 ;
public static final int REP_ERR_REPLICATE_NOT_MOUNTED         = 2156 ;
public static final int REP_ERR_REPOS_READ        			   = 2157 ;
public static final int REP_ERR_REPOS_WRITE       			   = 2158 ;
public static final int RT_ERR_MIGRATION_CONSTRAINT           = 2159 ;
public static final int RT_ERR_SELECTIVE_ABORT                = 2160 ;
public static final int OBJ_ERR_DATETIME_OUT_OF_RANGE         = 2161 ;
public static final int OBJ_ERR_LONG_NOT_SMALL_INT            = 2162 ;
public static final int OBJ_ERR_NOT_LONG                      = 2163 ;
public static final int OBJ_ERR_NOT_CHR                       = 2164 ;
public static final int LGC_ERR_COMPRESS_FAILURE              = 2165 ;
public static final int LGC_ERR_UNCOMPRESS_FAILURE            = 2166 ;
public static final int LGC_ERR_TRAVSWIZZ_FAILURE             = 2167 ;
public static final int RT_ERR_ARG_TOO_LARGE                  = 2168 ;
/**
 * Jumps from RT_ERR_ARG_TOO_LARGE (2168) to 2171, so neither 2169 nor 2170 is named in this class.
 */
public static final int RT_ERR_UALIB_LOAD_FAILED              = 2171 ;
public static final int LGC_ERR_OBJREPHDR_SIZE                = 2172 ;
/**
 * The order here is WRITE_SEG at 2173, then READ_SEG at 2174. That is the reverse of
 * AUTH_ERR_SEG_READ (2115) and AUTH_ERR_SEG_WRITE (2116). Adding 58 to the read code 2115 gives
 * 2173, which is the write code, so read and write codes cannot be paired by a fixed offset.
 */
public static final int AUTH_ERR_SEG_WRITE_SEG                = 2173 ;
public static final int AUTH_ERR_SEG_READ_SEG                 = 2174 ;
public static final int ASSOC_ERR_PATH_TOO_LONG               = 2175 ;
public static final int REP_ERR_FILE_NAME_TOO_BIG             = 2176 ;
public static final int RT_ERR_SEMAPHORE                      = 2177 ;
public static final int RT_ERR_PASSWORD_TOO_BIG               = 2178 ;
public static final int RT_ERR_CLASS_HISTORY_MISMATCH         = 2179 ;
public static final int CLASS_ERR_METH_DICT_LIMIT             = 2180 ;
public static final int RT_ERR_SHR_PC_DETACH                  = 2181 ;
public static final int REP_ERR_CANT_DISPOSE                  = 2182 ;
public static final int RT_ERR_INTERNAL                       = 2183 ;
public static final int RT_ERR_STREAM_NOT_ON_A_COLL           = 2184 ;
/**
 * RT_ERR_BAD_FORMAT (2185), CLASS_ERR_BAD_FORMAT (2100) and RT_ERR_BAD_FORMAT_SPEC (2196) are
 * three separate values despite their common stem.
 */
public static final int RT_ERR_BAD_FORMAT                     = 2185 ;
public static final int RT_ERR_SHRPC_COMPATIBILITY            = 2186 ;
public static final int SEG_ERR_BAD_GROUP                     = 2187 ;
public static final int RT_ERR_BAD_PRIV                       = 2188 ;
public static final int RT_ERR_RESOLVE_SYM_FAILED             = 2189 ;
public static final int RT_ERR_SYM_ALREADY_DEFINED            = 2190 ;
public static final int RT_ERR_SYM_NOT_FOUND                  = 2191 ;
public static final int RT_ERR_EOF_ON_READ_STREAM             = 2192 ;
public static final int ASSOC_ERR_SORT_ODD_LENGTH_ARRAY       = 2193 ;
public static final int ASSOC_ERR_BAD_DIRECTION               = 2194 ;
public static final int RT_ERR_CONFIG_PARM_READ_ONLY          = 2195 ;
public static final int RT_ERR_BAD_FORMAT_SPEC                = 2196 ;
public static final int HOST_ERR_FILE_EXPORT                  = 2197 ;
public static final int HOST_ERR_FILE_IMPORT                  = 2198 ;
public static final int HOST_ERR_FILE_DIRECTORY               = 2199 ;
public static final int HOST_ERR_FILE_DELETE                  = 2200 ;
public static final int HOST_ERR_PERFORM                      = 2201 ;
public static final int RT_ERR_SIG_MSG_TOO_BIG                = 2202 ;
public static final int GCI_ERR_OP_IN_PROGRESS                = 2203 ;
public static final int GCI_ERR_NO_START_CMD                  = 2204 ;
public static final int OBJ_ERR_BAD_CLUSTER_BUCKET				= 2205 ;
public static final int RT_ERR_EPOCH_GC_ARRAY_SIZE			= 2206 ;
public static final int OBJ_ERR_RESULT_NSC_TOO_BIG			= 2207 ;
public static final int HOST_ERR_MEMORY_ALLOC				= 2208 ;
public static final int GCI_ERR_CATCH_BUFF_NOT_FOUND		= 2209 ;
public static final int GCI_ERR_CATCH_BUFF_LIMIT			= 2210 ;
public static final int OBJ_ERR_NOT_BOOLEAN					= 2211 ;
public static final int RT_ERR_UNCOMPILED_METHOD			= 2212 ;
public static final int RT_ERR_MUST_BE_SYSTEMUSER			= 2213 ;
public static final int RT_ERR_BAD_PASSWORD				= 2214 ;
public static final int GCI_ERR_TRAV_OBJ_NOT_FOUND			= 2215 ;
public static final int GCI_ERR_TRAV_COMPLETED			= 2216 ;
public static final int GCI_ERR_TRAV_BUFF_TOO_SMALL		= 2217 ;
public static final int RT_ERR_PATH_TO_STR_IVNAME			= 2218 ;
public static final int OBJ_ERR_NEGATIVE_COUNT				= 2219 ;
public static final int GCI_ERR_RESULT_PATH_TOO_LARGE			= 2220 ;
public static final int GCI_ERR_FETCH_PATH_FAIL				= 2221 ;
public static final int RT_ERR_STR_TO_PATH_IVNAME			= 2222 ;
public static final int RT_ERR_STR_TO_PATH_CONSTRAINT		= 2223 ;
public static final int GCI_ERR_BREAK_CANCELED_MSG			= 2224 ;
/**
 * LGC_ERR_SYNC_1 through LGC_ERR_EXPECTED_CMD are ten consecutive numbers, 2225 to 2234 inclusive,
 * with no gap.
 */
public static final int LGC_ERR_SYNC_1                        = 2225 ;
public static final int LGC_ERR_SYNC_2                        = 2226 ;
public static final int LGC_ERR_BYTE_PACKET_TOO_LONG          = 2227 ;
public static final int LGC_ERR_ARG_SIZE_INCONSISTENT         = 2228 ;
public static final int LGC_ERR_OOP_PACKET_TOO_LONG           = 2229 ;
public static final int LGC_ERR_PACKET_KIND_BAD               = 2230 ;
public static final int LGC_ERR_EXPECTED_CONTINUE             = 2231 ;
public static final int LGC_ERR_EXPECTED_END                  = 2232 ;
public static final int LGC_ERR_PACKET_KIND_UNKNOWN           = 2233 ;
public static final int LGC_ERR_EXPECTED_CMD                  = 2234 ;
public static final int HOST_ERR_LOG_FILE_NOT_OPENED          = 2235 ;
public static final int CLASS_ERR_MAX_INST_VARS               = 2236 ;
public static final int RT_ERR_TOO_MANY_ERR_ARGS              = 2237 ;
public static final int OBJ_ERR_BAD_SIZE                      = 2238 ;
public static final int LGC_ERR_INCONSISTENT_SIZE             = 2239 ;
public static final int LGC_ERR_INCONSISTENT_OBJ_KIND         = 2240 ;
public static final int RT_ERR_START_GC                       = 2241 ;
/**
 * RT_ERR_BAD_ARG_KIND_2 is 2242, while RT_ERR_BAD_ARG_KIND is 2094. The _2 suffix is part of the
 * name only and is not derived from the other value.
 */
public static final int RT_ERR_BAD_ARG_KIND_2                 = 2242 ;
public static final int LGC_ERR_SEQUENCE_MISMATCH             = 2243 ;
public static final int RT_ERR_EXCEPT_BLOCK_NUM_ARGS          = 2244 ;
public static final int RT_ERR_GCI_STORE_FLOAT                = 2245 ;
public static final int RT_ERR_GCI_CLASS_MISMATCH             = 2246 ;
/**
 * 2246 is followed by 2248, and no field equals 2247.
 */
public static final int RT_ERR_COMMIT_DB_IN_RESTORE           = 2248 ;
public static final int RT_ERR_COMMIT_DISALLOWED              = 2249 ;
/**
 * A bare ERR_ prefix is used across bands: here at 2250, then at 2254, 2255, 2258, 2302, 2325,
 * 2326, 2505 to 2507, 2511 and 2514. It also appears on the four aliases just before 2701, on the
 * 2701 to 2752 block, and on 4005, 4008, 4031, 4032 and 4149 in the critical band. The prefix
 * alone therefore does not place a number in the exception-class block.
 */
public static final int ERR_LOG_IO_FAILURE                    = 2250 ;
/**
 * LGC_ERR_PACKET_KIND is 2251, apart from LGC_ERR_PACKET_KIND_BAD (2230) and
 * LGC_ERR_PACKET_KIND_UNKNOWN (2233). A match on one of these three does not cover the other two.
 */
public static final int LGC_ERR_PACKET_KIND                   = 2251 ;
public static final int RT_ERR_LOAD_SAVE_STACK                = 2252 ;
public static final int RT_ERR_UNKNOWN_BYTECODE               = 2253 ;
public static final int ERR_SESSION_BLOCKED_ON_OUTPUT         = 2254 ;
public static final int ERR_PRIM_NOT_SUPPORTED               = 2255 ;
public static final int AUTH_ERR_SEG_CURRENT_SEG           	= 2256 ;
public static final int AUTH_ERR_SEG_SET_CURRENT_SEG       	= 2257 ;
public static final int ERR_PRIM_FAILED                       = 2258 ;
public static final int GCI_ERR_EXEC_CLIENT_USERACT           = 2259 ;
public static final int GCI_ERR_ACTIVE_SESSIONS               = 2260 ;
public static final int OBJ_ERR_CORRUPT_OBJ                   = 2261 ;
public static final int GCI_ERR_MAX_ACTION_ARGS               = 2262 ;
public static final int GCI_ERR_BAD_NUM_ACTION_ARGS           = 2263 ;
public static final int GCI_ERR_USER_ACTION_PENDING           = 2264 ;
public static final int GCI_ERR_BAD_NUM_LCL_ACTION_ARGS       = 2265 ;
public static final int RT_ERR_INSTVAR_ADD_TO_NSC             = 2266 ;
public static final int RT_ERR_VARYING_CONSTR_BYTES           = 2267 ;
public static final int RT_ERR_VARYING_CONSTR_NONIDX          = 2268 ;
public static final int RT_ERR_INSTVAR_ADD_TO_BYTES           = 2269 ;
public static final int RT_ERR_CLASS_NOT_MODIFIABLE           = 2270 ;
public static final int RT_ERR_ADD_DUP_INSTVAR                = 2271 ;
public static final int RT_ERR_NOT_A_SUBCLASS_OF              = 2272 ;
public static final int RT_ERR_CONSTR_NOT_SUBCLASS_OF         = 2273 ;
public static final int RT_ERR_CONSTR_NOT_A_CLASS             = 2274 ;
/**
 * RT_ERR_OBJ_INVARIANT (2275), OBJ_ERR_INVARIANT (2031), RT_ERR_OBJ_VARIANT (2334) and
 * OBJ_ERR_CLASS_VARIANT (2009) are four distinct numbers with overlapping name parts.
 */
public static final int RT_ERR_OBJ_INVARIANT                  = 2275 ;
public static final int CLASS_ERR_DUP_VAR_CONSTR              = 2276 ;
public static final int BKUP_ERR_LOGINS_ENABLED               = 2277 ;
public static final int CLASS_ERR_REMOVE_INHER_IV             = 2278 ;
public static final int CONCUR_ERR_INVALID_MODE               = 2279 ;
public static final int CLASS_ERR_SELECTOR_LOOKUP             = 2280 ;
/**
 * Matches STDB_ERR_BAD_EUC_FORMAT in the compiler band by name, but the values differ: 2281 here
 * against 1054 there.
 */
public static final int RT_ERR_BAD_EUC_FORMAT                 = 2281 ;
public static final int RT_ERR_GAIJI_NOT_SUPPORTED            = 2282 ;
public static final int RT_ERR_INVALID_ARG_CLASS              = 2283 ;
public static final int RT_ERR_SIZE_LIMIT                     = 2284 ;
public static final int RT_ERR_NO_EUC_REP                     = 2285 ;
public static final int RT_ERR_BAD_EUC_VALUE                  = 2286 ;
public static final int RT_ERR_INVALID_LANG                   = 2287 ;
public static final int RT_ERR_INVALID_INDEX_PATH_EXPRESSION  = 2288 ;
public static final int RT_ERR_DEPENDENCY_LIST_TOO_LARGE      = 2289 ;
public static final int RT_ERR_MAX_COMMIT_RETRY               = 2290 ;
public static final int RT_ERR_INVALID_ARGUMENT               = 2291 ;
public static final int RT_ERR_PATH_NOT_TRAVERSABLE           = 2292 ;
public static final int RT_ERR_BTREE_READ_STREAM_END_OF_STREAM = 2293 ;
public static final int RT_ERR_OBJECT_PATH_TERM_NOT_IN_DEPENDENCY_LIST = 2294 ;
public static final int RT_ERR_OBJECT_INVALID_INST_VAR_OFFSET = 2295 ;
public static final int RT_ERR_OBJECT_HAS_NO_DEPENDENCY_LIST  = 2296 ;
public static final int RT_ERR_INDEX_DICTIONARY_ENTRY_NOT_IN_DICTIONARY = 2297 ;
public static final int RT_ERR_PATH_TERM_OBJECT_NOT_AN_NSC    = 2298 ;
public static final int RT_ERR_IDENTITY_INDEX_CANNOT_INVOKE_RANGE_OPERATION = 2299 ;
public static final int RT_ERR_RANGE_EQUALITY_INDEX_INVALID_CLASS_KIND_FOR_BTREE= 2300 ;
public static final int RT_ERR_RANGE_EQUALITY_INDEX_OBJECT_NOT_IN_BTREE= 2301 ;
/**
 * ERR_NO_BACKUP_IN_PROGRESS (2302), BKUP_ERR_IN_PROGRESS (2306) and BKUP_ERR_NOT_IN_PROGRESS
 * (2413) are separate numbers. The last two differ only by NOT_, yet they sit 107 apart.
 */
public static final int ERR_NO_BACKUP_IN_PROGRESS             = 2302 ;
public static final int BKUP_ERR_OPEN_FAILED                  = 2303 ;
public static final int BKUP_ERR_MBYTE_LIMIT_BAD_RANGE        = 2304 ;
public static final int BKUP_ERR_WRITE_FAILED                 = 2305 ;
public static final int BKUP_ERR_IN_PROGRESS                  = 2306 ;
public static final int BKUP_ERR_READ_FAILED                  = 2307 ;
/**
 * RT_ERR_BAG_NO_CONSTRAINT_ALONG_PATH to RT_ERR_BAG_INVALID_SORT_SPECIFICATION fill 2308 to 2315
 * without gaps: eight consecutive numbers sharing the RT_ERR_BAG_ stem.
 */
public static final int RT_ERR_BAG_NO_CONSTRAINT_ALONG_PATH   = 2308 ;
public static final int RT_ERR_BAG_CLASS_DOES_NOT_SUPPORT_RANGE_OPERATORS= 2309 ;
public static final int RT_ERR_BAG_ONLY_SELECT_BLOCK_ALLOWED  = 2310 ;
public static final int RT_ERR_BAG_ONLY_ONE_PREDICATE_ALLOWED = 2311 ;
public static final int RT_ERR_BAG_NO_RANGE_INDEX_ON_PATH_EXPRESSION= 2312 ;
public static final int RT_ERR_BAG_INVALID_PREDICATE_FOR_STREAM_SELECTION= 2313 ;
public static final int RT_ERR_BAG_OPERATION_NOT_SUPPORTED    = 2314 ;
public static final int RT_ERR_BAG_INVALID_SORT_SPECIFICATION = 2315 ;
public static final int RT_ERR_INDEX_AUTH_ERR_SEG_READ        = 2316 ;
public static final int OBJ_ERR_TIME_T_OUT_OF_RANGE           = 2317 ;
public static final int RT_ERR_GENERIC_ERROR                  = 2318 ;
public static final int RT_ERR_METHOD_PROTECTED               = 2319 ;
public static final int RT_ERR_BAD_CONSTRAINT_FOR_MIGRATION   = 2320 ;
public static final int RT_ERR_PREVENTING_COMMIT              = 2321 ;
public static final int RT_ERR_CANNOT_BECOME_SELF_ON_STACK    = 2322 ;
public static final int RT_ERR_OBJECT_PROTECTED               = 2323 ;
public static final int RT_ERR_NEW_TRANLOG_DIR_FAILED         = 2324 ;
public static final int ERR_COMMIT_WHILE_BACKUP_IN_PROGRESS   = 2325 ;
public static final int ERR_UNCONVERTED_OBJECT                = 2326 ;
public static final int RT_ERR_LAST_CONSTRAINT_NOT_BOOLEAN    = 2327 ;
public static final int RT_ERR_COMMIT_PROHIBITING_ERROR       = 2328 ;
public static final int RT_ERR_ATTEMPT_TO_PASSIVATE_INVALID_OBJECT =2329 ;
public static final int RT_ERR_INVALID_RESTORE_TIME           = 2330 ;
public static final int LOCK_ERR_ALL_SYMBOLS                  = 2331 ;
public static final int GCI_ERR_SYMBOL_FWD_REF                = 2332 ;
public static final int RT_ERR_CHANGE_SYMBOL                  = 2333 ;
public static final int RT_ERR_OBJ_VARIANT                    = 2334 ;
public static final int RT_ERR_ALREADY_HAS_SUBCLASSES         = 2335 ;
/**
 * ERR_ClientForwarderSend is initialised from this field and so also equals 2336.
 * RT_ERR_CLIENT_FWD further down is 2372, a different number, despite the near-identical name.
 */
public static final int RT_ERR_CLIENT_FWD_SEND                = 2336 ;
public static final int RT_ERR_BAD_OBJ_SIZE                   = 2337 ;
public static final int RT_ERR_FREE_SPACE_THRESHOLD           = 2338 ;
public static final int RT_ERR_TRANLOG_DIR_FULL               = 2339 ;
public static final int OBJ_ERR_DICT_CONSTRAINT_VIOL          = 2340 ;
public static final int RT_ERR_MAX_PASSWORD_SIZE              = 2341 ;
public static final int RT_ERR_MIN_PASSWORD_SIZE              = 2342 ;
public static final int RT_ERR_MAX_CONSEC_CHARS               = 2343 ;
public static final int RT_ERR_MAX_REPEATING_CHARS            = 2344 ;
public static final int RT_ERR_MAX_CHARS_OF_TYPE              = 2345 ;
public static final int RT_ERR_DISALLOWED_PASSWORD            = 2346 ;
public static final int RT_ERR_WARNING_PASSWORD_EXPIRE        = 2347 ;
public static final int RT_ERR_LOG_DIR_NOT_EXIST              = 2348 ;
public static final int RT_ERR_ARG_TOO_SMALL                  = 2349 ;
public static final int RT_ERR_NO_STRUCT_UPDATE               = 2350 ;
/**
 * RT_ERR_OBSOLETE_CLASS (2351) and RT_ERR_OBSOLETE (2118) are separate values, so a test for one
 * does not match the other.
 */
public static final int RT_ERR_OBSOLETE_CLASS                 = 2351 ;
public static final int RT_ERR_LOCAL_XACTION_FAILED_COMMIT    = 2352 ;
public static final int RT_ERR_REMOTE_SESSION_FAILED_COMMIT   = 2353 ;
/**
 * 2354 here and ASSOC_ERR_NO_ELEMENTS_DETECTED (2096) are unrelated values that share most of a
 * name.
 */
public static final int RT_ERR_NO_ELEM_DETECTED               = 2354 ;
/**
 * Distinct from OBJ_ERR_DATETIME_OUT_OF_RANGE (2161) and OBJ_ERR_TIME_T_OUT_OF_RANGE (2317). The
 * three out-of-range date and time names map to three different numbers.
 */
public static final int RT_ERR_DATE_TIME_OUT_OF_RANGE         = 2355 ;
public static final int RT_ERR_OBJ_NOT_FOUND                  = 2356 ;
public static final int RT_ERR_FAILED_STN_CFG_WRITE           = 2357 ;
public static final int GCI_ERR_NO_USER_ACTION                   = 2358 ;
public static final int SEG_ERR_MAX_USER_PROFILE_GROUPS          = 2359 ;
public static final int RT_ERR_GS_COMMIT_LIST_NB_TIMEOUT         = 2360 ;
public static final int RT_ERR_GCGEM_STARTUP_FAILURES            = 2361 ;
public static final int RT_ERR_GSSOCKET                          = 2362 ;
public static final int RT_ERR_GSSOCKET_INVARIANT                = 2363 ;
public static final int RT_ERR_LOST_SESSION_STATE                = 2364 ; 
public static final int RT_ERR_DELAY_IN_PROGRESS                 = 2365 ; 
public static final int RT_ERR_SCHEDULER_DEADLOCKED              = 2366 ; 
public static final int RT_ERR_PRIMITIVE_SYSERR                  = 2367 ; 
/**
 * ERR_TerminateProcess is initialised from this field, so both names hold 2368, and renumbering
 * this line changes both.
 */
public static final int RT_ERR_GSPROCESS_TERMINATED              = 2368 ;
public static final int RT_ERR_NO_MORE_CBUFFERS                  = 2369 ;
public static final int RT_ERR_REMOTE_ERROR                      = 2370 ;
public static final int RT_ERR_REMOTE_LOGIN_FAILED               = 2371 ;
public static final int RT_ERR_CLIENT_FWD                        = 2372 ;
public static final int RT_ERR_BAD_GSPROCESS_ARG_COUNT           = 2373 ;
public static final int RT_ERR_PASSWORD_NOT_VARIANT              = 2374 ;
/**
 * 2374 is followed by 2376, and no field equals 2375.
 */
public static final int RT_ERR_GSPROCESS_NOT_DEBUGGABLE       	= 2376 ;
public static final int GCI_ERR_ARG_NOT_PAIRS                 	= 2377 ;
public static final int RT_ERR_CLIENT_ACTION_DISALLOWED       	= 2378 ;
public static final int RT_ERR_REMOVE_SPECIAL_USER      		  	= 2379 ;

/**
 * Numbering resumes at 2382 after RT_ERR_REMOVE_SPECIAL_USER (2379), so 2380 and 2381 have no name
 * in this class.
 */
public static final int RT_ERR_BAD_GC_TYPE   = 2382 ;
public static final int RT_ERR_BAD_EXTENT_ID                     = 2383 ;
public static final int RT_ERR_GC_SESSION_INVALID                = 2384 ;
public static final int RT_ERR_GC_SESSION_FAILED                 = 2385 ;

public static final int BKUP_ERR_NO_SPC                          = 2386 ;
/**
 * BKUP_ERR_NO_START_32 (2387) and BKUP_ERR_NO_START (2392) are separate numbers. The _32 suffix is
 * part of the name and does not relate the two values.
 */
public static final int BKUP_ERR_NO_START_32                     = 2387 ;

public static final int RT_ERR_CANT_READ_FILE            = 2388	;
public static final int RT_ERR_FILE_CORRUPT              = 2389 ;
public static final int RT_GC_COMMIT_FAILURE             = 2390 ;
public static final int RT_ERR_SYMBOL_CREATION_NOT_ALLOWED = 2391 ;
public static final int BKUP_ERR_NO_START                = 2392 ;
public static final int RT_ERR_DECODED_OBJ_DOES_NOT_EXIST = 2393 ;

public static final int RT_ERR_MAX_SUPERCLASS_DEPTH = 2394 ;

public static final int RT_ERR_RECLAIM_ALL_MISSING_GC_GEM     = 2395 ;

/**
 * After RT_ERR_RECLAIM_ALL_MISSING_GC_GEM (2395), the next named value is 2400, skipping 2396
 * through 2399.
 */
public static final int RT_ERR_CANNOT_SUSPEND_LOGINS          = 2400;
public static final int RT_ERR_WEAK_DICT_NEEDS_INIT           = 2401;
/**
 * RT_ERR_SYMBOL_TOO_LARGE (2402) is a different number from STDB_SYMBOL_TOO_BIG (1076) in the
 * compiler band and from RT_ERR_SYMBOL_CREATION_NOT_ALLOWED (2391).
 */
public static final int RT_ERR_SYMBOL_TOO_LARGE               = 2402;
public static final int RT_ERR_FLUSH_FOR_COMMIT_FAILED        = 2403;
public static final int RT_ERR_NO_EXISTING_SYM                = 2404;
public static final int RT_ERR_OBJ_MUST_BE_COMMITTED          = 2405;
public static final int RT_ERR_CANT_WRITE_FILE                = 2406;
public static final int RT_ERR_NOREPLICATES_WITH_MID_CACHE    = 2407;

/**
 * RT_ERR_OBJ_IS_NP has the same value, 2407, as RT_ERR_NOREPLICATES_WITH_MID_CACHE two lines up.
 * Equality tests against either name match the same received code, and a switch may use only one
 * of the two as a case label. The next field, RT_ERR_SUPERCLASS_IS_NP, continues at 2408.
 */
public static final int RT_ERR_OBJ_IS_NP                      = 2407;

public static final int RT_ERR_SUPERCLASS_IS_NP               = 2408;
public static final int RT_ERR_CONTINUE_TRANS_ERROR           = 2409;
/**
 * 2409 is followed by 2411, so 2410 has no name. This value is unrelated to
 * GCI_ERR_TRAV_BUFF_TOO_SMALL (2217) despite the shared TRAV_BUFF part.
 */
public static final int LGC_ERR_TRAV_BUFF_SIZE                = 2411;
public static final int RT_ERR_ABORT_WOULD_LOSE_DATA          = 2412;
public static final int BKUP_ERR_NOT_IN_PROGRESS              = 2413;
public static final int GCI_ERR_CALL_NOT_SUPPORTED            = 2414;

public static final int RT_ERR_REMOVE_ALL_INDEXES_FAILED          = 2415;
public static final int RT_ERR_COLLECTION_WITH_INCOMPLETE_INDEX   = 2416;
public static final int RT_ERR_NO_MORE_OBJECT_SECURITY_POLICIES   = 2417;
/**
 * LOCK_ERR_DEADLOCK, LOCK_ERR_TIMEOUT and LOCK_ERR_INVALID_OBJECT take 2418 to 2420. None of them
 * equals ERR_LockError (2729) in the exception-class block, or the other LOCK_ERR values at 2034,
 * 2071, 2073 to 2075, 2113 and 2331.
 */
public static final int LOCK_ERR_DEADLOCK                         = 2418;
public static final int LOCK_ERR_TIMEOUT                          = 2419;
public static final int LOCK_ERR_INVALID_OBJECT                   = 2420;
public static final int AUTH_ERR_PROCESS_SWITCH                   = 2421;

public static final int RT_ERR_OBJ_NOT_IN_EXPORT_SET              = 2422;
public static final int RT_ERR_GCI_TRAV_NOT_LICENSED              = 2423;
public static final int RT_ERR_COMMIT_DISALLOWED_UNTIL_ABORT      = 2424;
public static final int RT_ERR_ROLLBACK_DL_FAIL            	   = 2425;
public static final int RT_ERR_CANNOT_BECOME_GENERIC      		   = 2426;
public static final int RT_ERR_OP_NOT_ALLOWED             		   = 2427;


/**
 * The runtime numbering jumps here from RT_ERR_OP_NOT_ALLOWED (2427) to 2480, and none of 2428 to
 * 2479 is named in this class. A dense table covering the runtime band would hold 52 unused slots
 * at this point.
 */
public static final int RT_ERR_ExceptionAlreadyInstalled = 2480;
public static final int RT_ERR_NATIVE_CODE = 2481;
public static final int RT_ERR_NO_BREAK_IN_NATIVE = 2482; 
public static final int RT_ERR_DYNAMIC_IV_STORE_DEPENCENCY = 2483;
public static final int RT_ERR_DYNAMIC_IV_STORE            = 2484;
public static final int GS_ERR_VM_OUT_OF_GSSCOPES     	   = 2485;


/**
 * 2485 is followed by 2487, and no field equals 2486.
 */
public static final int RT_ERR_NOTIFICATION 				= 2487;
public static final int RT_ERR_NAT_STACK_NOT_CONVERTABLE 	= 2488;
/**
 * 2489 differs from GCI_ERR_ACTION_DEFINED_FATAL (4007) in the critical band, even though both
 * names start with GCI_ERR_ACTION_DEFINED.
 */
public static final int GCI_ERR_ACTION_DEFINED 				= 2489;


/**
 * A further jump, from 2489 to 2500. Values 2500 to 2503 follow consecutively, then 2505, which
 * leaves 2504 unnamed.
 */
public static final int RT_ERR_RC_UPDATE_DISALLOWED			= 2500;
public static final int RT_ERR_GET_GC_LOCK_FAILED			= 2501;
/**
 * RT_ERR_STACK_LIMIT_RED (2502), RT_ERR_STACK_LIMIT (2059), RT_ERR_NEW_STACK_LIMIT (2088) and
 * ERR_AlmostOutOfStack (2743) are four distinct values, so matching one does not match the rest.
 */
public static final int RT_ERR_STACK_LIMIT_RED				= 2502;
public static final int RT_ERR_LARGE_INT_OVERFLOW 			= 2503;

public static final int ERR_RUBY_PRINTF_ERROR 				= 2505;
public static final int ERR_RUBY_BAD_INSTVAR_NAME 			= 2506;
/**
 * ERR_RangeError (2507) is a different number from ERR_OutOfRange (2723) and from
 * RT_ERR_ARG_OUT_OF_RANGE (2061).
 */
public static final int ERR_RangeError						= 2507;


/**
 * 2507 is followed by 2511, leaving 2508 to 2510 unnamed.
 */
public static final int ERR_MEMORY_REGION_FULL 				= 2511;
public static final int RT_ERR_ARG_NOT_POWER_OF_TWO			= 2512;
public static final int RT_ERR_PASSWORD_MISSING_CHAR 		= 2513;


public static final int ERR_DURING_MT_OPERATION 			= 2514;

/**
 * WARNING_FINISHED_MFC (2515) is the only field with a WARNING_ prefix. It lies outside 2731 to
 * 2740, the values indented under ERR_Warning.
 */
public static final int WARNING_FINISHED_MFC				= 2515;


// authorization scheme error codes
public static final int RT_ERR_INVALID_AUTH_SCHEME_ID			= 2600;
/**
 * Authorization-scheme numbers run without gaps from RT_ERR_INVALID_AUTH_SCHEME_ID (2600) to
 * RT_ERR_ILLEGAL_DN (2607), eight values in all. Nothing is named between 2515 and 2600.
 */
public static final int RT_ERR_INVALID_AUTH_SCHEME_SYMBOL		= 2601;
public static final int RT_ERR_INVALID_UNIX_USER_ID				= 2602;
public static final int RT_ERR_ILLEGAL_AUTH_SCHEME_CHANGE		= 2603;
public static final int RT_ERR_AUTH_ILLEGAL_OPERATION			= 2604;
public static final int RT_ERR_AUTH_ILLEGAL_PASSWD_CHANGE		= 2605;
public static final int RT_ERR_ILLEGAL_PASSWORD_EXPIRATION 		= 2606;
public static final int RT_ERR_ILLEGAL_DN 						= 2607;




// ANSI ERROR CODES


/*
 * 2701    AbstractException   
 * 2702    Exception
 *   2703  RubyBreakException  
 *   2704  RubyThrowException     
 *   2705  ControlInterrupt
 *   2706  Break
 *   2707  Breakpoint
 *   2709  Halt  
 *  2710   Error
 *   2711  InterSessionSignal
 *   2712  EndOfStream
 *   2713  ExternalError
 *   2714  IOError
 *   2715  SocketError
 *   2716  SystemCallError
 *  2717   ImproperOperation
 *   2718  ArgumentError
 *   2719  ArgumentTypeError
 *   2720  CannotReturn   
 *   2721  LookupError 
 *   2722  OffsetError   
 *   2723  OutOfRange
 * 2724 FloatingPointError
 *   2725  RegexpError 
 *  2726   IndexingErrorPreventingCommit
 * 2727 InternalError
 * 2751 TestFailure
 */


public static final int ERR_ClientForwarderSend  = RT_ERR_CLIENT_FWD_SEND ; 
/**
 * ERR_ClientForwarderSend above and the three lines below take their values from fields declared
 * earlier instead of from literals: 2336, 1001, 2010 and 2368. Java rejects a static field
 * initializer that names a later-declared field of the same class by its simple name, so these
 * aliases must stay below the fields they copy. Because they are still constant expressions, they
 * are inlined into callers as well.
 */
public static final int ERR_CompileError        = COMPILER_ERR_STDB;
public static final int ERR_MessageNotUnderstood   	   = RT_ERR_DOES_NOT_UNDERSTAND;
public static final int ERR_TerminateProcess 			= RT_ERR_GSPROCESS_TERMINATED ;

/**
 * First value of the exception-class block listed above. With LAST_ANSI_ERROR_NUM (2752) as the
 * upper bound, the block spans 52 numbers, of which 50 are named here; 2708 and 2749 have no
 * field.
 */
public static final int ERR_AbstractException 			= 2701 ;

/**
 * The tab indentation here, and under ERR_Error and ERR_Warning, mirrors the nesting in the
 * listing above. It is layout only: the int values hold no parent link. From 2706 alone, code
 * cannot tell that ERR_Break is indented under ERR_Exception (2702).
 */
public static final int ERR_Exception 					= 2702 ;
	public static final int ERR_RubyBreakException 		= 2703 ;
	public static final int ERR_RubyThrowException 		= 2704 ;
	public static final int ERR_ControlInterrupt 		= 2705 ;
	public static final int ERR_Break 					= 2706 ;

	public static final int ERR_Breakpoint 				= 2707 ;

	/**
	 * 2707 is followed by 2709, and no field equals 2708.
	 */
	public static final int ERR_Halt 						= 2709 ;

/**
 * ERR_Error starts a new left-margin group at 2710. Everything from 2711 to 2730 is indented
 * beneath it, so 2710 to 2730 form one unbroken run of 21 numbers.
 */
public static final int ERR_Error 								= 2710 ;
	public static final int ERR_InterSessionSignal 		= 2711 ;
	public static final int ERR_EndOfStream 			= 2712 ;
	public static final int ERR_ExternalError 			= 2713 ;
	public static final int ERR_IOError 				= 2714 ;
	public static final int ERR_SocketError 			= 2715 ;
	public static final int ERR_SystemCallError 		= 2716 ;
	public static final int ERR_ImproperOperation 		= 2717 ;
	/**
	 * ERR_ArgumentError (2718) and ERR_ArgumentTypeError (2719) are adjacent but separate. Neither
	 * equals RT_ERR_INVALID_ARGUMENT (2291) or RT_ERR_BAD_ARG_KIND (2094) in the runtime band.
	 */
	public static final int ERR_ArgumentError 			= 2718 ;
	public static final int ERR_ArgumentTypeError 		= 2719 ;
	/**
	 * ERR_CannotReturn (2720) is a different number from RT_ERR_CANT_RETURN (2079).
	 */
	public static final int ERR_CannotReturn 			= 2720 ;
	public static final int ERR_LookupError 			= 2721 ;
	public static final int ERR_OffsetError 			= 2722 ;
	public static final int ERR_OutOfRange 				= 2723 ;
	public static final int ERR_FloatingPointError 		= 2724 ;
	public static final int ERR_RegexpError 			= 2725 ;
	public static final int ERR_IndexingErrorPreventingCommit = 2726 ;
	/**
	 * ERR_InternalError (2727), RT_ERR_INTERNAL (2183) and FATAL_ERR_INTERNAL (4126) are three
	 * distinct values.
	 */
	public static final int ERR_InternalError 			= 2727 ;
    public static final int ERR_GciTransportError 		= 2728 ;   
    
	public static final int ERR_LockError 				= 2729 ;
	/**
	 * ERR_NameError (2730) ends the run under ERR_Error. The next group starts at ERR_Warning,
	 * 2731.
	 */
	public static final int ERR_NameError 				= 2730 ;

/**
 * ERR_Warning (2731) heads the next indented group, which covers 2732 to 2740 with no gaps.
 */
public static final int ERR_Warning 						= 2731 ;
	public static final int ERR_NumericError 			= 2732 ;
	public static final int ERR_ZeroDivide 				= 2733 ;

	public static final int ERR_RepositoryError 		= 2734 ;
	public static final int ERR_SecurityError 			= 2735 ;
	public static final int ERR_SignalBufferFull 		= 2736 ;
	public static final int ERR_ThreadError 			= 2737 ;
	public static final int ERR_TransactionError 		= 2738 ;
	public static final int ERR_UncontinuableError 		= 2739 ;
	/**
	 * ERR_UserDefinedError (2740) is the last value indented under ERR_Warning.
	 */
	public static final int ERR_UserDefinedError 		= 2740 ;

/**
 * ERR_Notification (2741) is not the same number as RT_ERR_NOTIFICATION (2487), although the two
 * names differ only in prefix and letter case.
 */
public static final int ERR_Notification 			= 2741 ;  
/**
 * ERR_Admonition (2742) heads the indented values 2743 to 2745 below it.
 */
public static final int ERR_Admonition 				=2742; 
	public static final int ERR_AlmostOutOfStack 		= 2743 ;
	public static final int ERR_AlmostOutOfMemory 		= 2744 ;
	public static final int ERR_RepositoryViewLost 		= 2745 ;

public static final int ERR_Deprecated 					=2746; 
/**
 * ERR_FloatingPointException (2747) sits apart from ERR_FloatingPointError (2724) and
 * NUM_ERR_FLT_EXCEPTION (2066); the three are separate values.
 */
public static final int ERR_FloatingPointException =2747; 
public static final int ERR_ObjectsCommittedNotification = 2748;
/**
 * 2748 is followed by 2750, and no field equals 2749.
 */
public static final int ERR_TransactionBacklog   = 2750; 
public static final int ERR_TestFailure = 2751;

public static final int ERR_RUBY_SystemExitError = 2752 ;
/**
 * LAST_ANSI_ERROR_NUM is the literal 2752, equal to ERR_RUBY_SystemExitError on the line above. It
 * is not written as a reference to that field, so a code appended to this block leaves the bound
 * at 2752 until it is edited by hand. An inclusive test 2701 <= code && code <= 2752 accepts 2733
 * (ERR_ZeroDivide) and rejects 2026 (NUM_ERR_INT_DIVISION_BY_ZERO).
 */
public static final int LAST_ANSI_ERROR_NUM = 2752; 


/*
 *  3001   RT_ERR_ABORT_TRANS
 *  3006   ABORT_ERR_GARBAGE_COLLECTION
 *  3007   ABORT_ERR_UNDEF_POM_OBJ
 *  3008   BKUP_ERR_RESTORE_SUCCESSFUL
 *  3009   BKUP_ERR_BACKUP_NOT_COMPLETE
 *  3011   BKUP_ERR_RESTORE_LOG_SUCCESS
 *  3012   BKUP_ERR_RESTORE_LOG_FAIL
 *  3016   BKUP_ERR_RESTORE_COMMIT_FAILED
 *  3020   ABORT_ERR_FINISHED_MARK
 *  3021   ABORT_ERR_FINISHED_OBJ_AUDIT
 *  3031   ABORT_ERR_LOST_OT_ROOT
 *  3032   ABORT_ERR_FINISHED_OBJ_AUDIT_WITH_ERRORS
 *  3033   ABORT_ERR_RECLAIM_ALL_FAILURE
 */

public static final int RT_ERR_ABORT_TRANS                       = 3001;
/**
 * Thirteen numbers are named in the abort band: 3001, 3006 to 3009, 3011, 3012, 3016, 3020, 3021
 * and 3031 to 3033. A range test from 3001 to 3033 spans 33 numbers, so it would also accept 20
 * that have no name here.
 */
public static final int ABORT_ERR_GARBAGE_COLLECTION             = 3006;
public static final int ABORT_ERR_UNDEF_POM_OBJ                  = 3007;
public static final int BKUP_ERR_RESTORE_SUCCESSFUL              = 3008;
public static final int BKUP_ERR_BACKUP_NOT_COMPLETE             = 3009;
/**
 * BKUP_ERR_RESTORE_LOG_SUCCESS (3011) and BKUP_ERR_RESTORE_LOG_FAIL (3012) are adjacent.
 * BKUP_ERR_RESTORE_SUCCESSFUL (3008) is a third, separate number.
 */
public static final int BKUP_ERR_RESTORE_LOG_SUCCESS             = 3011;
public static final int BKUP_ERR_RESTORE_LOG_FAIL                = 3012;
public static final int BKUP_ERR_RESTORE_COMMIT_FAILED           = 3016;
public static final int ABORT_ERR_FINISHED_MARK                  = 3020;
public static final int ABORT_ERR_FINISHED_OBJ_AUDIT             = 3021;
public static final int ABORT_ERR_LOST_OT_ROOT                   = 3031;
public static final int ABORT_ERR_FINISHED_OBJ_AUDIT_WITH_ERRORS = 3032;
/**
 * Last value of the abort band; the critical codes start at 4001.
 */
public static final int ABORT_ERR_RECLAIM_ALL_FAILURE  = 3033 ;


/* CRITICAL ERROR CODES
 *
 *  4001   GS_ERR_BAD_ROOT_PAGE
 *  4002   REP_ERR_REPOS_FULL
 *  4003   REP_ERR_NO_FREE_PAGES
 *  4004   HOST_FATAL_ERR_OUT_OF_MEM
 *  4005   ERR_CORRUPT_OBJ_SIZE
 *  4006   REP_ERR_BAD_DBF_SWIZZLE
 *  4007   GCI_ERR_ACTION_DEFINED_FATAL
 *  4008   ERR_USER_PROFILE_LOST
 *  4009   GS_ERR_SHRPC_CONNECTION_FAILURE
 *  4010   GS_ERR_SHRPC_UNEXPECTED_NET_EVENT
 *  4011   GS_ERR_SHRPC_INVALID_CONFIG
 *  4012   GS_ERR_STOP_GC_GEM
 *  4013   GS_ERR_REMOVE_FROM_CACHES
 *  4031   ERR_DURING_LOST_OT_SERVICE
 *  4032   ERR_CANT_OPEN_TRAN_LOG
 *  4034   GS_ERR_GEM_STONE_NET_PROTOCOL
 *  4035   GS_ERR_STN_NET_LOST
 *  4036   GS_ERR_COPY_PROTECTION
 *  4037   GS_ERR_NO_CAPABILITY
 *  4038   GS_ERR_DISCONNECT_IN_LOGIN
 *  4039   GS_ERR_MAX_SESSIONS_LIMIT
 *  4040   LGC_ERR_INCOMPAT_GCI
 *  4041   GS_ERR_GCI_SESSIONS_LIMIT
 *  4042   HOST_ERR_CANT_SPAWN
 *  4044   GS_ERR_BAD_GEM_STONE_VERSION
 *  4045   GS_ERR_BAD_GEM_DBF_VERSION
 *  4050   GS_ERR_ACTIVE_USER_LIMIT
 *  4051   GS_ERR_LOGIN_DENIAL
 *  4053   GS_ERR_LOGINS_DISABLED
 *  4057   GS_ERR_STN_SHUTDOWN
 *  4059   GS_ERR_SESSION_SHUTDOWN
 *  4060   GS_ERR_GEM_NORMAL_SHUTDOWN
 *  4061   GS_ERR_GEM_FATAL_SHUTDOWN
 *  4062   GS_ERR_NO_MORE_OOPS
 *  4065   NET_ERR_NO_SUCH_STN
 *  4100   GCI_ERR_BAD_SESSION_ID
 *  4101   GCI_ERR_UNEXPECTED_LNK_ERR
 *  4102   GCI_ERR_FATAL_INTERNAL_RPC
 *  4126   FATAL_ERR_INTERNAL
 *  4136   NET_ERR_CONNECTION_REFUSED
 *  4137   NET_ERR
 *  4138   REP_ERR_SYSTEM_REP_NOT_ATTACHED
 *  4139   RT_ERR_SHR_PC_NOT_ATTACHED
 *  4140   AUTH_ERR_SEG_LOGIN_SEG
 *  4141   RT_ERR_PGSVR_CREATION
 *  4142   REP_ERR_SYSTEM_REP_NOT_ATTACHED_NO_STONE
 *  4143   REP_ERR_SYSTEM_REP_NOT_ATTACHED_NO_EXTENT
 *  4144   REP_ERR_SYSTEM_REP_NOT_ATTACHED_BAD_PID
 *  4145   REP_ERR_SYSTEM_REP_NOT_ATTACHED_INCOMPATIBLE
 *  4146   RT_ERR_GET_NET_PEER
 *  4147   GS_ERR_REMOTE_GEMS_DISALLOWED
 *  4148   GS_ERR_NO_FREE_FRAMES
 *  4149   ERR_LGC_NET_SHUTDOWN
 *  4300   GS_ERR_MAX_REMOTE_CACHE_LIMIT
 */

public static final int GS_ERR_BAD_ROOT_PAGE                     = 4001;
/**
 * Critical numbers run from GS_ERR_BAD_ROOT_PAGE (4001, on the line above) to
 * GS_ERR_MAX_REMOTE_CACHE_LIMIT (4300) and are sparse. 4001 to 4013 are consecutive, the list then
 * jumps to 4031, and after 4149 the only value is 4300. A range test from 4001 to 4300 covers 300
 * numbers for the 54 named here.
 */
public static final int REP_ERR_REPOS_FULL                       = 4002;
public static final int REP_ERR_NO_FREE_PAGES                    = 4003; 
/**
 * HOST_FATAL_ERR_OUT_OF_MEM (4004) differs from HOST_ERR_MEMORY_ALLOC (2208) and from
 * ERR_AlmostOutOfMemory (2744).
 */
public static final int HOST_FATAL_ERR_OUT_OF_MEM               = 4004;
/**
 * ERR_CORRUPT_OBJ_SIZE (4005) is not the same number as OBJ_ERR_CORRUPT_OBJ (2261).
 */
public static final int ERR_CORRUPT_OBJ_SIZE                     = 4005;
public static final int REP_ERR_BAD_DBF_SWIZZLE                  = 4006;
public static final int GCI_ERR_ACTION_DEFINED_FATAL             = 4007;
public static final int ERR_USER_PROFILE_LOST                    = 4008;
public static final int GS_ERR_SHRPC_CONNECTION_FAILURE          = 4009;
public static final int GS_ERR_SHRPC_UNEXPECTED_NET_EVENT        = 4010;
public static final int GS_ERR_SHRPC_INVALID_CONFIG              = 4011;
public static final int GS_ERR_STOP_GC_GEM 						= 4012;
public static final int GS_ERR_REMOVE_FROM_CACHES   				= 4013;
/**
 * Numbering jumps from GS_ERR_REMOVE_FROM_CACHES (4013) to 4031, leaving 4014 to 4030 unnamed.
 */
public static final int ERR_DURING_LOST_OT_SERVICE               = 4031;
public static final int ERR_CANT_OPEN_TRAN_LOG                   = 4032;
/**
 * 4032 is followed by 4034, so 4033 has no field.
 */
public static final int GS_ERR_GEM_STONE_NET_PROTOCOL            = 4034;
public static final int GS_ERR_STN_NET_LOST                      = 4035;
public static final int GS_ERR_COPY_PROTECTION                   = 4036;
public static final int GS_ERR_NO_CAPABILITY                     = 4037;
public static final int GS_ERR_DISCONNECT_IN_LOGIN               = 4038;
public static final int GS_ERR_MAX_SESSIONS_LIMIT                = 4039;
/**
 * LGC_ERR_INCOMPAT_GCI is the only LGC_ERR name in the critical band. The others lie between 2165
 * and 2251, plus one at 2411.
 */
public static final int LGC_ERR_INCOMPAT_GCI                     = 4040;
public static final int GS_ERR_GCI_SESSIONS_LIMIT                = 4041;
public static final int HOST_ERR_CANT_SPAWN                      = 4042;
/**
 * 4042 is followed by 4044, skipping 4043, and 4045 is followed by 4050.
 */
public static final int GS_ERR_BAD_GEM_STONE_VERSION             = 4044;
public static final int GS_ERR_BAD_GEM_DBF_VERSION               = 4045;
public static final int GS_ERR_ACTIVE_USER_LIMIT                 = 4050;
public static final int GS_ERR_LOGIN_DENIAL                      = 4051;
public static final int GS_ERR_LOGINS_DISABLED                   = 4053; 
public static final int GS_ERR_STN_SHUTDOWN                      = 4057; 
public static final int GS_ERR_SESSION_SHUTDOWN                  = 4059;
public static final int GS_ERR_GEM_NORMAL_SHUTDOWN               = 4060;
public static final int GS_ERR_GEM_FATAL_SHUTDOWN                = 4061;
public static final int GS_ERR_NO_MORE_OOPS                      = 4062;
public static final int NET_ERR_NO_SUCH_STN                      = 4065;
/**
 * GCI_ERR_BAD_SESSION_ID opens the 4100 group after 4065. Other GCI_ERR codes are spread through
 * the runtime band from 2005 upward, and RT_ERR_BAD_SESSION (2139) is a separate number.
 */
public static final int GCI_ERR_BAD_SESSION_ID                   = 4100;
public static final int GCI_ERR_UNEXPECTED_LNK_ERR               = 4101;
public static final int GCI_ERR_FATAL_INTERNAL_RPC               = 4102;
public static final int FATAL_ERR_INTERNAL                       = 4126;
/**
 * 4136 to 4149 are consecutive: fourteen values with no gap.
 */
public static final int NET_ERR_CONNECTION_REFUSED               = 4136;
public static final int NET_ERR                                  = 4137;
public static final int REP_ERR_SYSTEM_REP_NOT_ATTACHED          = 4138;
/**
 * RT_ERR_SHR_PC_NOT_ATTACHED (4139) is unrelated in value to RT_ERR_SHR_PC_DETACH (2181).
 */
public static final int RT_ERR_SHR_PC_NOT_ATTACHED               = 4139;
public static final int AUTH_ERR_SEG_LOGIN_SEG                   = 4140;
public static final int RT_ERR_PGSVR_CREATION                    = 4141;
/**
 * The four REP_ERR_SYSTEM_REP_NOT_ATTACHED_ variants take 4142 to 4145, while the plain
 * REP_ERR_SYSTEM_REP_NOT_ATTACHED is 4138. RT_ERR_SHR_PC_NOT_ATTACHED, AUTH_ERR_SEG_LOGIN_SEG and
 * RT_ERR_PGSVR_CREATION sit between them, so the variants are not the base value plus one.
 */
public static final int REP_ERR_SYSTEM_REP_NOT_ATTACHED_NO_STONE  = 4142;
public static final int REP_ERR_SYSTEM_REP_NOT_ATTACHED_NO_EXTENT = 4143;
public static final int REP_ERR_SYSTEM_REP_NOT_ATTACHED_BAD_PID   = 4144;
public static final int REP_ERR_SYSTEM_REP_NOT_ATTACHED_INCOMPATIBLE = 4145;
public static final int RT_ERR_GET_NET_PEER                      = 4146;
public static final int GS_ERR_REMOTE_GEMS_DISALLOWED 			 = 4147;
public static final int GS_ERR_NO_FREE_FRAMES                    = 4148;
/**
 * ERR_LGC_NET_SHUTDOWN puts ERR_ before LGC_, the reverse of the LGC_ERR_ names, so a search for
 * the LGC_ERR_ prefix does not find it.
 */
public static final int ERR_LGC_NET_SHUTDOWN                     = 4149;

/**
 * The only critical number above 4149; 4150 to 4299 have no field.
 */
public static final int GS_ERR_MAX_REMOTE_CACHE_LIMIT 			= 4300;


/*
 * DEBUG ERRORS
 */



public static final int RT_ERR_PAUSE = 6001;
/**
 * Debug numbers run from RT_ERR_PAUSE (6001, on the line above) to RT_ERR_UNCONTINUABLE_ERROR
 * (6011) with no gaps, eleven values in all. Nothing is named between 4300 and 6001.
 */
public static final int RT_ERR_STEP = 6002;
public static final int RT_ERR_SOFT_BREAK = 6003;
/**
 * RT_ERR_HARD_BREAK (6004) and RT_ERR_CODE_BREAKPOINT (6005) are separate from ERR_Break (2706)
 * and ERR_Breakpoint (2707) in the exception-class block.
 */
public static final int RT_ERR_HARD_BREAK = 6004;
public static final int RT_ERR_CODE_BREAKPOINT = 6005;
public static final int RT_ERR_STACK_BREAKPOINT = 6006;
public static final int RT_ERR_COMMIT_ABORT_PENDING = 6007;
/**
 * RT_ERR_SIGNAL_COMMIT (6008) and RT_ERR_SIGNAL_ABORT (6009) differ from
 * RT_ERR_COMMIT_ABORT_PENDING (6007) and from RT_ERR_ABORT_TRANS (3001).
 */
public static final int RT_ERR_SIGNAL_COMMIT = 6008;
public static final int RT_ERR_SIGNAL_ABORT = 6009;
public static final int RT_ERR_SIGNAL_GEMSTONE_SESSION = 6010;
/**
 * RT_ERR_UNCONTINUABLE_ERROR (6011) is the last field in the class and is not equal to
 * ERR_UncontinuableError (2739).
 */
public static final int RT_ERR_UNCONTINUABLE_ERROR = 6011;


}

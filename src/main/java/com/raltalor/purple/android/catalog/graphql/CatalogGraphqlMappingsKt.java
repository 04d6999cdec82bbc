/*
 * Converts between three layers of the catalog: local filter and comparator objects become the
 * server's GraphQL input types, GraphQL query results become catalog model objects, and
 * local-issue query results become database entities. Filter conversion is recursive: each and/or
 * list goes element by element back through the same converter, and each optional nested part goes
 * through its own converter before being wrapped by GraphQlExtensionsKt.toInput. Result conversion
 * turns thumbnail lists into kind-to-URL maps and property lists into key-to-value maps, parses
 * numeric strings and ISO-8601 dates into longs, and maps enums by constant name. The methods
 * share no state; the one required order is that a database preview issue is built from an already
 * built database issue.
 */
package com.raltalor.purple.android.catalog.graphql;

import com.apollographql.apollo.api.Input;
import com.raltalor.purple.android.catalog.CatalogCategoriesQuery;
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery;
import com.raltalor.purple.android.catalog.CatalogSearchQuery;
import com.raltalor.purple.android.catalog.LocalIssueDetailsQuery;
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType;
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle;
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption;
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue;
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssueContent;
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue;
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPublication;
import com.raltalor.purple.android.catalog.db.catalog.PublicationType;
import com.raltalor.purple.android.catalog.fragments.AppSubscriptionMetadataFields;
import com.raltalor.purple.android.catalog.fragments.AppSubscriptionsConnectionFields;
import com.raltalor.purple.android.catalog.fragments.IssueContentFields;
import com.raltalor.purple.android.catalog.fragments.IssueMetadataFields;
import com.raltalor.purple.android.catalog.fragments.IssueNodeFields;
import com.raltalor.purple.android.catalog.fragments.PublicationMetadataFields;
import com.raltalor.purple.android.catalog.fragments.PublicationProductMetadataFields;
import com.raltalor.purple.android.catalog.fragments.PublicationProductsConnectionFields;
import com.raltalor.purple.android.catalog.type.IssueType;
import com.raltalor.purple.android.catalog.type.PurchaseOption;
import com.raltalor.purple.android.content.IssueDownloadFailedCause;
import com.raltalor.purple.android.content.IssueDownloadState;
import com.raltalor.purple.android.content.IssueInstallState;
import com.raltalor.purple.android.kiosk.IssueState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * Has no fields, so every result depends only on the arguments passed in, and the methods can be
 * called in any order except where one needs another's output.
 */
public final class CatalogGraphqlMappingsKt {
   /**
    * Only the sort direction is carried over, translated through toDirection by constant name. A
    * comparator with a null direction fails there, because name() is called on it.
    */
   public static final com.raltalor.purple.android.catalog.type.DateComparator toDateComparator(DateComparator comparator) {
      return new com.raltalor.purple.android.catalog.type.DateComparator(toDirection(comparator.getDirection()));
   }

   /**
    * Negation and operation are both optional and reach toInput, the operation first translated by
    * name when present and passed as null otherwise. The compared date value goes to the server
    * constructor directly, not through toInput.
    */
   public static final com.raltalor.purple.android.catalog.type.DateFilter toDateFilter(DateFilter filter) {
      Input negated = GraphQlExtensionsKt.toInput(filter.getNegated());
      DateOperation operation = filter.getOperation();
      Input operationInput = GraphQlExtensionsKt.toInput(operation != null ? toDateOperation(operation) : null);

      return new com.raltalor.purple.android.catalog.type.DateFilter(negated, operationInput, filter.getValue());
   }

   /**
    * Translation by name: the local constant's name() is handed to the server enum's safeValueOf,
    * so the two enums must spell their constants alike for a value to carry over. toDirection,
    * toIntOperation, toCatalogIssueType, toListOperation, toPropertyValueType,
    * toPublicationTypeValue, toSearchResultSortCriteria and toStringOperation follow the same
    * pattern.
    */
   private static final com.raltalor.purple.android.catalog.type.DateOperation toDateOperation(DateOperation operation) {
      com.raltalor.purple.android.catalog.type.DateOperation.Companion companion = com.raltalor.purple.android.catalog.type.DateOperation.Companion;
      String name = operation.name();
      return companion.safeValueOf(name);
   }

   /**
    * Shared by the date, int and property comparators. The argument is dereferenced, so each of
    * those comparators must carry a direction.
    */
   private static final com.raltalor.purple.android.catalog.type.Direction toDirection(Direction direction) {
      com.raltalor.purple.android.catalog.type.Direction.Companion companion = com.raltalor.purple.android.catalog.type.Direction.Companion;
      String name = direction.name();
      return companion.safeValueOf(name);
   }

   /**
    * Copies the three eligibility flags (trial, introductory pricing, discount offers) one to one,
    * with no conversion.
    */
   public static final EligibilityInfo toEligibilityInfo(AppSubscriptionMetadataFields.EligibilityInfo info) {
      return new EligibilityInfo(info.getTrial(), info.getIntroductoryPricing(), info.getDiscountOffers());
   }

   /**
    * Copies the three past-purchase flags one to one, in the same order as the getters.
    */
   public static final HistoricReceiptInfo toHistoricReceiptInfo(AppSubscriptionMetadataFields.HistoricReceiptInfo info) {
      return new HistoricReceiptInfo(info.getHadPurchased(), info.getHadTrial(), info.getHadIntroductoryPricing());
   }

   /**
    * Like toDateComparator, only the direction survives the conversion.
    */
   public static final com.raltalor.purple.android.catalog.type.IntComparator toIntComparator(IntComparator comparator) {
      return new com.raltalor.purple.android.catalog.type.IntComparator(toDirection(comparator.getDirection()));
   }

   /**
    * Same shape as toDateFilter: negation and operation are optional inputs and the integer value
    * is passed straight to the constructor. Also reused for the size part of the issue-list and
    * string-list filters.
    */
   public static final com.raltalor.purple.android.catalog.type.IntFilter toIntFilter(IntFilter filter) {
      Input negated = GraphQlExtensionsKt.toInput(filter.getNegated());
      IntOperation operation = filter.getOperation();
      Input operationInput = GraphQlExtensionsKt.toInput(operation != null ? toIntOperation(operation) : null);

      return new com.raltalor.purple.android.catalog.type.IntFilter(negated, operationInput, filter.getValue());
   }

   private static final com.raltalor.purple.android.catalog.type.IntOperation toIntOperation(IntOperation operation) {
      com.raltalor.purple.android.catalog.type.IntOperation.Companion companion = com.raltalor.purple.android.catalog.type.IntOperation.Companion;
      String name = operation.name();
      return companion.safeValueOf(name);
   }

   /**
    * Each of the three sort keys (index, publication date, property) is optional. A missing key
    * reaches toInput as null and is never converted, so a comparator may set any subset of them.
    */
   public static final com.raltalor.purple.android.catalog.type.IssueComparator toIssueComparator(IssueComparator comparator) {
      IntComparator index = comparator.getIndex();
      Input indexInput = GraphQlExtensionsKt.toInput(index != null ? toIntComparator(index) : null);
      DateComparator publicationDate = comparator.getPublicationDate();
      Input publicationDateInput = GraphQlExtensionsKt.toInput(publicationDate != null ? toDateComparator(publicationDate) : null);
      PropertyComparator property = comparator.getProperty();

      return new com.raltalor.purple.android.catalog.type.IssueComparator(indexInput, publicationDateInput, GraphQlExtensionsKt.toInput(property != null ? toPropertyComparator(property) : null));
   }

   /**
    * Builds the server filter recursively: the and and or lists are mapped element by element
    * through this same method, so the call depth follows the nesting depth of the filter tree. A
    * null list stays null while an empty list becomes an empty list, so the two cases stay
    * distinct when handed to toInput.
    */
   public static final com.raltalor.purple.android.catalog.type.IssueFilter toIssueFilter(IssueFilter filter) {
      List<IssueFilter> andFilters = filter.getAnd();
      Collection<com.raltalor.purple.android.catalog.type.IssueFilter> andCollection;
      if (andFilters != null) {
         // collectionSizeOrDefault presizes the list to the source size and falls back to 10 only
         // when the source is an Iterable that is not a Collection.
         andCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(andFilters, 10));
         Iterator<IssueFilter> andIterator = andFilters.iterator();

         while(andIterator.hasNext()) {
            andCollection.add(toIssueFilter(andIterator.next()));
         }
      } else {
         andCollection = null;
      }

      Input andInput = GraphQlExtensionsKt.toInput(andCollection);
      List<IssueFilter> orFilters = filter.getOr();
      Collection<com.raltalor.purple.android.catalog.type.IssueFilter> orCollection;
      if (orFilters != null) {
         orCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orFilters, 10));
         Iterator<IssueFilter> orIterator = orFilters.iterator();

         while(orIterator.hasNext()) {
            orCollection.add(toIssueFilter(orIterator.next()));
         }
      } else {
         orCollection = null;
      }

      Input orInput = GraphQlExtensionsKt.toInput(orCollection);
      StringFilter id = filter.getId();
      Input idInput = GraphQlExtensionsKt.toInput(id != null ? toStringFilter(id) : null);
      StringFilter alias = filter.getAlias();
      Input aliasInput = GraphQlExtensionsKt.toInput(alias != null ? toStringFilter(alias) : null);
      StringFilter externalIssueId = filter.getExternalIssueId();
      Input externalIssueIdInput = GraphQlExtensionsKt.toInput(externalIssueId != null ? toStringFilter(externalIssueId) : null);
      // The issue-type part goes through toIssueTypeFilter, which reads its value's name, so a
      // type filter present here must hold a value.
      IssueTypeFilter type = filter.getType();
      Input typeInput = GraphQlExtensionsKt.toInput(type != null ? toIssueTypeFilter(type) : null);
      DateFilter publicationDate = filter.getPublicationDate();
      Input publicationDateInput = GraphQlExtensionsKt.toInput(publicationDate != null ? toDateFilter(publicationDate) : null);
      BooleanFilter purchasable = filter.getPurchasable();
      Input purchasableInput = GraphQlExtensionsKt.toInput(purchasable != null ? toBooleanFilter(purchasable) : null);
      StringFilter productId = filter.getProductId();
      Input productIdInput = GraphQlExtensionsKt.toInput(productId != null ? toStringFilter(productId) : null);
      BooleanFilter purchased = filter.getPurchased();
      Input purchasedInput = GraphQlExtensionsKt.toInput(purchased != null ? toBooleanFilter(purchased) : null);
      PublicationFilter publication = filter.getPublication();
      // Cross-recursion: a publication sub-filter goes to toPublicationFilter, whose issues part
      // can lead back into toIssueFilter.
      Input publicationInput = GraphQlExtensionsKt.toInput(publication != null ? toPublicationFilter(publication) : null);
      MapFilter properties = filter.getProperties();
      Input propertiesInput = GraphQlExtensionsKt.toInput(properties != null ? toPropertiesFilter(properties) : null);
      StringListFilter categories = filter.getCategories();
      // Categories and tags are both string-list filters, each able to combine negation, a content
      // test and a size test.
      Input categoriesInput = GraphQlExtensionsKt.toInput(categories != null ? toStringListFilter(categories) : null);
      StringListFilter tags = filter.getTags();
      Input tagsInput = GraphQlExtensionsKt.toInput(tags != null ? toStringListFilter(tags) : null);

      // The constructor order differs from the reading order above: productId, purchasable and
      // purchased come before publicationDate. A new field must be placed by the server type's
      // parameter order, not by this method's layout.
      return new com.raltalor.purple.android.catalog.type.IssueFilter(andInput, orInput, idInput, aliasInput, externalIssueIdInput, typeInput, productIdInput, purchasableInput, purchasedInput, publicationDateInput, publicationInput, propertiesInput, categoriesInput, tagsInput);
   }

   /**
    * The operation is optional but the value is not: toIssueFilter calls getAnd on it at once, so
    * a content filter without a value fails with a NullPointerException.
    */
   public static final com.raltalor.purple.android.catalog.type.IssueListContentFilter toIssueListContentFilter(IssueListContentFilter filter) {
      ListOperation operation = filter.getOperation();
      Input operationInput = GraphQlExtensionsKt.toInput(operation != null ? toListOperation(operation) : null);

      return new com.raltalor.purple.android.catalog.type.IssueListContentFilter(operationInput, toIssueFilter(filter.getValue()));
   }

   /**
    * Combines optional negation, an optional content filter over the listed issues and an optional
    * integer size filter; each missing part reaches toInput as null.
    */
   public static final com.raltalor.purple.android.catalog.type.IssueListFilter toIssueListFilter(IssueListFilter filter) {
      Input negated = GraphQlExtensionsKt.toInput(filter.getNegated());
      IssueListContentFilter content = filter.getContent();
      Input contentInput = GraphQlExtensionsKt.toInput(content != null ? toIssueListContentFilter(content) : null);
      IntFilter size = filter.getSize();
      Input sizeInput = GraphQlExtensionsKt.toInput(size != null ? toIntFilter(size) : null);

      return new com.raltalor.purple.android.catalog.type.IssueListFilter(negated, contentInput, sizeInput);
   }

   /**
    * Called here only by toIssueTypeFilter. Parameter and result share the simple name IssueType,
    * and the value is resolved by name through that type's safeValueOf.
    */
   private static final IssueType toCatalogIssueType(IssueType type) {
      IssueType.Companion companion = IssueType.Companion;
      String name = type.name();
      return companion.safeValueOf(name);
   }

   /**
    * Dispatches on the ordinal through a lookup table in CatalogEnumMappings: the first and third
    * cases both become ISSUE and the second becomes ARTICLE. A value whose table slot matches none
    * of the three cases falls to default and throws NoWhenBranchMatchedException, so a new
    * constant in the input enum needs a case here before it can be converted.
    */
   public static final IssueType toIssueType(IssueType issueType) {
      IssueType result;
      switch(CatalogEnumMappings.$SwitchMap$com$raltalor$purple$android$catalog$type$IssueType[issueType.ordinal()]) {
      case 1:
         result = IssueType.ISSUE;
         break;
      case 2:
         result = IssueType.ARTICLE;
         break;
      case 3:
         result = IssueType.ISSUE;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return result;
   }

   /**
    * Negation is optional, the value is not: its name() is read in toCatalogIssueType, so a null
    * value throws.
    */
   public static final com.raltalor.purple.android.catalog.type.IssueTypeFilter toIssueTypeFilter(IssueTypeFilter filter) {
      return new com.raltalor.purple.android.catalog.type.IssueTypeFilter(GraphQlExtensionsKt.toInput(filter.getNegated()), GraphQlExtensionsKt.toInput(toCatalogIssueType(filter.getValue())));
   }

   private static final com.raltalor.purple.android.catalog.type.ListOperation toListOperation(ListOperation operation) {
      com.raltalor.purple.android.catalog.type.ListOperation.Companion companion = com.raltalor.purple.android.catalog.type.ListOperation.Companion;
      String name = operation.name();
      return companion.safeValueOf(name);
   }

   /**
    * Turns a key/value property filter into the server form. Negation and string operation are
    * optional inputs, while key and value are handed to the constructor as they are.
    */
   public static final com.raltalor.purple.android.catalog.type.PropertiesFilter toPropertiesFilter(MapFilter filter) {
      Input negated = GraphQlExtensionsKt.toInput(filter.getNegated());
      StringOperation operation = filter.getOperation();
      Input operationInput = GraphQlExtensionsKt.toInput(operation != null ? toStringOperation(operation) : null);

      return new com.raltalor.purple.android.catalog.type.PropertiesFilter(negated, operationInput, filter.getKey(), filter.getValue());
   }

   /**
    * Direction and value type are both resolved by name, so neither may be null; the property key
    * is passed through unchanged.
    */
   public static final com.raltalor.purple.android.catalog.type.PropertyComparator toPropertyComparator(PropertyComparator comparator) {
      return new com.raltalor.purple.android.catalog.type.PropertyComparator(toDirection(comparator.getDirection()), comparator.getKey(), toPropertyValueType(comparator.getValueType()));
   }

   /**
    * By-name lookup used only for the value type of a property comparator.
    */
   private static final com.raltalor.purple.android.catalog.type.PropertyValueType toPropertyValueType(PropertyValueType valueType) {
      com.raltalor.purple.android.catalog.type.PropertyValueType.Companion companion = com.raltalor.purple.android.catalog.type.PropertyValueType.Companion;
      String name = valueType.name();
      return companion.safeValueOf(name);
   }

   /**
    * Same structure as toIssueComparator, except that the date key is the publication's
    * current-issue publication date rather than an issue's own date.
    */
   public static final com.raltalor.purple.android.catalog.type.PublicationComparator toPublicationComparator(PublicationComparator comparator) {
      IntComparator index = comparator.getIndex();
      Input indexInput = GraphQlExtensionsKt.toInput(index != null ? toIntComparator(index) : null);
      DateComparator currentIssuePublicationDate = comparator.getCurrentIssuePublicationDate();
      Input publicationDateInput = GraphQlExtensionsKt.toInput(currentIssuePublicationDate != null ? toDateComparator(currentIssuePublicationDate) : null);
      PropertyComparator property = comparator.getProperty();

      return new com.raltalor.purple.android.catalog.type.PublicationComparator(indexInput, publicationDateInput, GraphQlExtensionsKt.toInput(property != null ? toPropertyComparator(property) : null));
   }

   /**
    * Recursive like toIssueFilter: nested and/or lists go back through this method, and the issues
    * sub-filter goes to toIssueListFilter, which reaches toIssueFilter and through it this method
    * again.
    */
   public static final com.raltalor.purple.android.catalog.type.PublicationFilter toPublicationFilter(PublicationFilter filter) {
      List<PublicationFilter> andFilters = filter.getAnd();
      Collection<com.raltalor.purple.android.catalog.type.PublicationFilter> andCollection;
      if (andFilters != null) {
         andCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(andFilters, 10));
         Iterator<PublicationFilter> andIterator = andFilters.iterator();

         while(andIterator.hasNext()) {
            andCollection.add(toPublicationFilter(andIterator.next()));
         }
      } else {
         andCollection = null;
      }

      Input andInput = GraphQlExtensionsKt.toInput(andCollection);
      List<PublicationFilter> orFilters = filter.getOr();
      Collection<com.raltalor.purple.android.catalog.type.PublicationFilter> orCollection;
      if (orFilters != null) {
         orCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orFilters, 10));
         Iterator<PublicationFilter> orIterator = orFilters.iterator();

         while(orIterator.hasNext()) {
            orCollection.add(toPublicationFilter(orIterator.next()));
         }
      } else {
         orCollection = null;
      }

      Input orInput = GraphQlExtensionsKt.toInput(orCollection);
      StringFilter id = filter.getId();
      Input idInput = GraphQlExtensionsKt.toInput(id != null ? toStringFilter(id) : null);
      PublicationTypeFilter type = filter.getType();
      Input typeInput = GraphQlExtensionsKt.toInput(type != null ? toPublicationTypeFilter(type) : null);
      StringFilter language = filter.getLanguage();
      Input languageInput = GraphQlExtensionsKt.toInput(language != null ? toStringFilter(language) : null);
      MapFilter properties = filter.getProperties();
      Input propertiesInput = GraphQlExtensionsKt.toInput(properties != null ? toPropertiesFilter(properties) : null);
      IssueListFilter issues = filter.getIssues();
      Input issuesInput = GraphQlExtensionsKt.toInput(issues != null ? toIssueListFilter(issues) : null);

      // The fourth input (the alias filter) is left absent.
      return new com.raltalor.purple.android.catalog.type.PublicationFilter(andInput, orInput, idInput, Input.absent(), typeInput, languageInput, propertiesInput, issuesInput);
   }

   /**
    * Turns a product fragment into the model: scalar fields are copied, thumbnails become a
    * kind-to-URL map, properties a key-to-value map, and the linked publications a map keyed by
    * publication id. Each of those lists is iterated without a null check, so the fragment must
    * supply all three.
    */
   public static final PublicationProduct toPublicationProduct(PublicationProductsConnectionFields.PublicationProduct product) {
      String id = product.getFragments().getFragment().getId();
      String name = product.getFragments().getFragment().getName();
      String description = product.getFragments().getFragment().getDescription();
      PublicationProductType type = toPublicationProductType(product.getFragments().getFragment().getType());
      boolean hidden = product.getFragments().getFragment().getHidden();
      String productId = product.getFragments().getFragment().getProductId();
      boolean purchased = product.getFragments().getFragment().getPurchased();
      int orderIndex = product.getFragments().getFragment().getOrderIndex();
      Boolean includesLatestIssue = product.getFragments().getFragment().getIncludesLatestIssue();
      Iterable<PublicationProductMetadataFields.Thumbnail> thumbnails = product.getFragments().getFragment().getThumbnails();
      // The map is presized: mapCapacity turns an expected entry count into a table size, for
      // example 30 thumbnails give 41, and coerceAtLeast lifts small results to 16, so three
      // thumbnails give 5, raised to 16.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(thumbnails, 10)), 16);
      Map<String, String> thumbnailMap = new LinkedHashMap<>(capacity);
      Iterator<PublicationProductMetadataFields.Thumbnail> thumbnailIterator = thumbnails.iterator();

      // Repeated kinds collapse: a later thumbnail of the same kind replaces the URL but keeps the
      // position of the first one in iteration order.
      while(thumbnailIterator.hasNext()) {
         PublicationProductMetadataFields.Thumbnail thumbnail = thumbnailIterator.next();
         thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl());
      }

      Iterable<PublicationProductMetadataFields.Property> properties = product.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      PublicationProductMetadataFields.Property property;
      // The pair is added in the loop's update clause, after next() has set property, so each
      // property yields exactly one key-value pair.
      for(Iterator<PublicationProductMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      // toMap keeps the last value for a repeated key, returns an empty map for no pairs and keeps
      // the first-seen key order otherwise.
      Map propertyMap = MapsKt.toMap(propertyPairs);
      Iterable<PublicationProductsConnectionFields.Publication> publications = product.getPublications();
      capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(publications, 10)), 16);
      Map<String, PublicationProductPublication> publicationMap = new LinkedHashMap<>(capacity);
      Iterator<PublicationProductsConnectionFields.Publication> publicationIterator = publications.iterator();

      while(publicationIterator.hasNext()) {
         PublicationProductsConnectionFields.Publication publication = publicationIterator.next();
         // Keyed by publication id, so two entries for the same publication leave only the later
         // converted one in the map.
         publicationMap.put(publication.getPublication().getId(), toPublicationProductPublication(publication));
      }

      return new PublicationProduct(id, name, description, type, hidden, productId, purchased, orderIndex, includesLatestIssue, thumbnailMap, propertyMap, publicationMap);
   }

   /**
    * Recursive over and/or lists like the other filter converters. Product type is filtered as a
    * plain string here, not through an enum translation.
    */
   public static final com.raltalor.purple.android.catalog.type.PublicationProductFilter toPublicationProductFilter(PublicationProductFilter filter) {
      List<PublicationProductFilter> andFilters = filter.getAnd();
      Collection<com.raltalor.purple.android.catalog.type.PublicationProductFilter> andCollection;
      if (andFilters != null) {
         andCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(andFilters, 10));
         Iterator<PublicationProductFilter> andIterator = andFilters.iterator();

         while(andIterator.hasNext()) {
            andCollection.add(toPublicationProductFilter(andIterator.next()));
         }
      } else {
         andCollection = null;
      }

      Input andInput = GraphQlExtensionsKt.toInput(andCollection);
      List<PublicationProductFilter> orFilters = filter.getOr();
      Collection<com.raltalor.purple.android.catalog.type.PublicationProductFilter> orCollection;
      if (orFilters != null) {
         orCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orFilters, 10));
         Iterator<PublicationProductFilter> orIterator = orFilters.iterator();

         while(orIterator.hasNext()) {
            orCollection.add(toPublicationProductFilter(orIterator.next()));
         }
      } else {
         orCollection = null;
      }

      Input orInput = GraphQlExtensionsKt.toInput(orCollection);
      StringFilter type = filter.getType();
      Input typeInput = GraphQlExtensionsKt.toInput(type != null ? toStringFilter(type) : null);
      StringFilter productId = filter.getProductId();
      Input productIdInput = GraphQlExtensionsKt.toInput(productId != null ? toStringFilter(productId) : null);
      BooleanFilter purchased = filter.getPurchased();
      Input purchasedInput = GraphQlExtensionsKt.toInput(purchased != null ? toBooleanFilter(purchased) : null);
      BooleanFilter hidden = filter.getHidden();
      Input hiddenInput = GraphQlExtensionsKt.toInput(hidden != null ? toBooleanFilter(hidden) : null);
      MapFilter properties = filter.getProperties();
      Input propertiesInput = GraphQlExtensionsKt.toInput(properties != null ? toPropertiesFilter(properties) : null);

      return new com.raltalor.purple.android.catalog.type.PublicationProductFilter(andInput, orInput, typeInput, productIdInput, purchasedInput, hiddenInput, propertiesInput);
   }

   /**
    * Keeps the publication id and converts each unlockable issue through toUnlockableIssue in list
    * order. totalCount is copied from the server and not derived from the size of the converted
    * list.
    */
   public static final PublicationProductPublication toPublicationProductPublication(PublicationProductsConnectionFields.Publication publication) {
      String id = publication.getPublication().getId();
      Iterable<PublicationProductsConnectionFields.UnlockableIssue> unlockableIssues = publication.getUnlockableIssues();
      ArrayList<UnlockableIssue> issues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(unlockableIssues, 10));

      for(Iterator<PublicationProductsConnectionFields.UnlockableIssue> issueIterator = unlockableIssues.iterator(); issueIterator.hasNext(); ) {
         issues.add(toUnlockableIssue(issueIterator.next()));
      }

      int totalCount = publication.getTotalCount();
      return new PublicationProductPublication(id, issues, totalCount);
   }

   /**
    * Linear search of the local enum for a constant whose name equals the server raw value. A raw
    * value with no match leaves the loop after values.length steps with match null, and the result
    * becomes UNKNOWN instead of an exception.
    */
   public static final PublicationProductType toPublicationProductType(com.raltalor.purple.android.catalog.type.PublicationProductType productType) {
      PublicationProductType[] values = PublicationProductType.values();
      int length = values.length;
      int i = 0;

      PublicationProductType match;
      while(true) {
         // The loop has two exits: the first name match, or running past the last constant, which
         // sets match to null.
         if (i < length) {
            PublicationProductType candidate = values[i];
            if (!Intrinsics.areEqual(candidate.name(), productType.getRawValue())) {
               ++i;
               continue;
            }

            match = candidate;
            break;
         }

         match = null;
         break;
      }

      if (match == null) {
         match = PublicationProductType.UNKNOWN;
      }

      return match;
   }

   /**
    * Same name search as toPublicationProductType, over the unlock units. An unmatched raw unit
    * falls back to DAY while the count is copied unchanged, so a count of 3 with an unknown unit
    * becomes 3 DAY.
    */
   public static final AppSubscriptionAdditionalBackIssueUnlocks toAdditionalUnlocks(AppSubscriptionMetadataFields.AdditionalUnlocks unlocks) {
      int count = unlocks.getCount();
      AppSubscriptionAdditionalBackIssueUnlocksUnit[] units = AppSubscriptionAdditionalBackIssueUnlocksUnit.values();
      int length = units.length;
      int i = 0;

      AppSubscriptionAdditionalBackIssueUnlocksUnit match;
      while(true) {
         if (i < length) {
            AppSubscriptionAdditionalBackIssueUnlocksUnit candidate = units[i];
            if (!Intrinsics.areEqual(candidate.name(), unlocks.getUnit().getRawValue())) {
               ++i;
               continue;
            }

            match = candidate;
            break;
         }

         match = null;
         break;
      }

      AppSubscriptionAdditionalBackIssueUnlocksUnit unit = match;
      if (match == null) {
         unit = AppSubscriptionAdditionalBackIssueUnlocksUnit.DAY;
      }

      return new AppSubscriptionAdditionalBackIssueUnlocks(count, unit);
   }

   /**
    * Ordinal dispatch through a CatalogEnumMappings table, like toIssueType: the first and third
    * cases become KIOSK and the second CHANNEL. A value matching no case throws
    * NoWhenBranchMatchedException.
    */
   public static final PublicationType toPublicationType(com.raltalor.purple.android.catalog.type.PublicationType publicationType) {
      PublicationType result;
      switch(CatalogEnumMappings.$SwitchMap$com$raltalor$purple$android$catalog$type$PublicationType[publicationType.ordinal()]) {
      case 1:
         result = PublicationType.KIOSK;
         break;
      case 2:
         result = PublicationType.CHANNEL;
         break;
      case 3:
         result = PublicationType.KIOSK;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      return result;
   }

   /**
    * Builds the subscription model from its fragment in one pass. Unlocks, eligibility and
    * historic receipt each go through their own converter and are dereferenced there, so they must
    * be present; only the current receipt is optional. Thumbnails, properties and publication
    * links become maps in the same way as in toPublicationProduct.
    */
   public static final AppSubscription toAppSubscription(AppSubscriptionsConnectionFields.Subscription subscription) {
      String id = subscription.getFragments().getFragment().getId();
      String name = subscription.getFragments().getFragment().getName();
      String description = subscription.getFragments().getFragment().getDescription();
      String type = subscription.getFragments().getFragment().getType();
      String duration = subscription.getFragments().getFragment().getDuration();
      boolean hidden = subscription.getFragments().getFragment().getHidden();
      String productId = subscription.getFragments().getFragment().getProductId();
      boolean purchased = subscription.getFragments().getFragment().getPurchased();
      AppSubscriptionAdditionalBackIssueUnlocks additionalUnlocks = toAdditionalUnlocks(subscription.getFragments().getFragment().getAdditionalUnlocks());
      EligibilityInfo eligibilityInfo = toEligibilityInfo(subscription.getFragments().getFragment().getEligibilityInfo());
      AppSubscriptionMetadataFields.CurrentReceiptInfo receiptInfo = subscription.getFragments().getFragment().getCurrentReceiptInfo();
      CurrentReceiptInfo currentReceiptInfo;
      // A subscription with no current receipt keeps null here instead of failing, because
      // toCurrentReceiptInfo would dereference its argument.
      if (receiptInfo != null) {
         currentReceiptInfo = toCurrentReceiptInfo(receiptInfo);
      } else {
         currentReceiptInfo = null;
      }

      HistoricReceiptInfo historicReceiptInfo = toHistoricReceiptInfo(subscription.getFragments().getFragment().getHistoricReceiptInfo());
      Iterable<AppSubscriptionMetadataFields.Thumbnail> thumbnails = subscription.getFragments().getFragment().getThumbnails();
      // Same presizing as in toPublicationProduct: at least 16 slots, more only for large
      // thumbnail lists.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(thumbnails, 10)), 16);
      Map<String, String> thumbnailMap = new LinkedHashMap<>(capacity);
      Iterator<AppSubscriptionMetadataFields.Thumbnail> thumbnailIterator = thumbnails.iterator();

      while(thumbnailIterator.hasNext()) {
         AppSubscriptionMetadataFields.Thumbnail thumbnail = thumbnailIterator.next();
         thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl());
      }

      Iterable<AppSubscriptionMetadataFields.Property> properties = subscription.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      AppSubscriptionMetadataFields.Property property;
      // One key-value pair per property, added after next() in the update clause; toMap below lets
      // a later duplicate key win.
      for(Iterator<AppSubscriptionMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      Iterable<AppSubscriptionsConnectionFields.PublicationSubscription> publicationSubscriptions = subscription.getPublicationSubscriptions();
      // The map of publication subscriptions is presized by the same rule as the thumbnail map.
      capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(publicationSubscriptions, 10)), 16);
      Map<String, PublicationSubscription> publicationMap = new LinkedHashMap<>(capacity);
      Iterator<AppSubscriptionsConnectionFields.PublicationSubscription> publicationIterator = publicationSubscriptions.iterator();

      while(publicationIterator.hasNext()) {
         AppSubscriptionsConnectionFields.PublicationSubscription publicationSubscription = publicationIterator.next();
         // Keyed by publication id, so a publication listed twice keeps only the later entry; each
         // entry keeps the id and whether all content is unlocked during the period.
         publicationMap.put(publicationSubscription.getPublication().getId(), new PublicationSubscription(publicationSubscription.getPublication().getId(), publicationSubscription.getUnlocksAllContentDuringPeriod()));
      }

      return new AppSubscription(id, name, description, type, duration, hidden, productId, purchased, additionalUnlocks, eligibilityInfo, currentReceiptInfo, historicReceiptInfo, thumbnailMap, propertyMap, publicationMap);
   }

   /**
    * By-name lookup used only by toPublicationTypeFilter.
    */
   private static final com.raltalor.purple.android.catalog.type.PublicationType toPublicationTypeValue(PublicationType publicationType) {
      com.raltalor.purple.android.catalog.type.PublicationType.Companion companion = com.raltalor.purple.android.catalog.type.PublicationType.Companion;
      String name = publicationType.name();
      return companion.safeValueOf(name);
   }

   /**
    * Only the value carries over; the boolean filter has no negation or operation part.
    */
   public static final com.raltalor.purple.android.catalog.type.BooleanFilter toBooleanFilter(BooleanFilter filter) {
      return new com.raltalor.purple.android.catalog.type.BooleanFilter(filter.getValue());
   }

   /**
    * Counterpart of toIssueTypeFilter: optional negation, required value, translated by name
    * before wrapping.
    */
   public static final com.raltalor.purple.android.catalog.type.PublicationTypeFilter toPublicationTypeFilter(PublicationTypeFilter filter) {
      return new com.raltalor.purple.android.catalog.type.PublicationTypeFilter(GraphQlExtensionsKt.toInput(filter.getNegated()), GraphQlExtensionsKt.toInput(toPublicationTypeValue(filter.getValue())));
   }

   /**
    * The issue page is supplied by the caller, already converted; this method maps only the
    * category's own id, name, parent id, thumbnails and properties, and attaches the page
    * unchanged.
    */
   public static final CatalogCategory toCatalogCategory(CatalogCategoriesQuery.Category category, Page<DefaultCatalogIssue> page) {
      String id = category.getId();
      String name = category.getName();
      String parentId = category.getParentId();
      Iterable<CatalogCategoriesQuery.Thumbnail> thumbnails = category.getThumbnails();
      // Presized to at least 16 slots, as in the other thumbnail maps.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(thumbnails, 10)), 16);
      Map<String, String> thumbnailMap = new LinkedHashMap<>(capacity);
      Iterator<CatalogCategoriesQuery.Thumbnail> thumbnailIterator = thumbnails.iterator();

      while(thumbnailIterator.hasNext()) {
         CatalogCategoriesQuery.Thumbnail thumbnail = thumbnailIterator.next();
         thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl());
      }

      Iterable<CatalogCategoriesQuery.Property> properties = category.getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      CatalogCategoriesQuery.Property property;
      // One pair per category property; with duplicate keys toMap keeps the last value.
      for(Iterator<CatalogCategoriesQuery.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      return new CatalogCategory(id, name, parentId, thumbnailMap, propertyMap, page);
   }

   /**
    * Public by-name translation of a sort criterion for search results.
    */
   public static final com.raltalor.purple.android.catalog.type.SearchResultSortCriteria toSearchResultSortCriteria(SearchResultSortCriteria criteria) {
      com.raltalor.purple.android.catalog.type.SearchResultSortCriteria.Companion companion = com.raltalor.purple.android.catalog.type.SearchResultSortCriteria.Companion;
      String name = criteria.name();
      return companion.safeValueOf(name);
   }

   /**
    * Converts an issue from the categories query into a DefaultCatalogIssue. The overloads for the
    * publications query, the search query and IssueNodeFields repeat these steps field for field,
    * so the four only stay consistent if they are changed together.
    */
   public static final DefaultCatalogIssue toCatalogIssue(CatalogCategoriesQuery.Issue issue, CatalogIssueState state, CatalogIssueState previewState) {
      String id = issue.getFragments().getFragment().getId();
      String publicationId = issue.getFragments().getFragment().getPublicationId();
      String name = issue.getFragments().getFragment().getName();
      int version = issue.getFragments().getFragment().getVersion();
      String description = issue.getFragments().getFragment().getDescription();
      String alias = issue.getFragments().getFragment().getAlias();
      String externalIssueId = issue.getFragments().getFragment().getExternalIssueId();
      IssueType type = toIssueType(issue.getFragments().getFragment().getType());
      int index = issue.getFragments().getFragment().getIndex();
      // The ISO-8601 string is parsed and kept as epoch milliseconds from Date.getTime.
      long publicationDate = GraphQlExtensionsKt.parseIso8601(issue.getFragments().getFragment().getPublicationDate()).getTime();
      // Content length arrives as a string and is parsed with Long.parseLong, which throws
      // NumberFormatException for null or non-numeric text; a long also holds sizes beyond the int
      // range.
      long contentLength = Long.parseLong(issue.getFragments().getFragment().getContentLength());
      int numberOfPages = issue.getFragments().getFragment().getNumberOfPages();
      boolean comingSoon = issue.getFragments().getFragment().getComingSoon();
      CatalogCategoriesQuery.Preview preview = issue.getPreview();
      DefaultCatalogPreviewIssue previewIssue;
      if (preview != null) {
         // A preview requires a preview state: checkNotNull throws NullPointerException when the
         // issue has a preview but previewState is null, while previewState is ignored entirely
         // when there is no preview.
         Intrinsics.checkNotNull(previewState);
         previewIssue = toCatalogPreviewIssue(preview, previewState);
      } else {
         previewIssue = null;
      }

      boolean purchasable = issue.getFragments().getFragment().getPurchasable();
      boolean purchased = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchased();
      Iterable<PurchaseOption> purchaseOptions = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchasedBy();
      Collection<CatalogPurchaseOption> catalogOptions = new ArrayList<>();
      Iterator<PurchaseOption> optionIterator = purchaseOptions.iterator();

      PurchaseOption option;
      // Each server purchase option is matched to the CatalogPurchaseOption whose name equals its
      // raw value; an option with no local match is dropped rather than causing a failure.
      while(optionIterator.hasNext()) {
         option = optionIterator.next();
         CatalogPurchaseOption catalogOption;
         CatalogPurchaseOption[] values = CatalogPurchaseOption.values();
         int length = values.length;
         int i = 0;

         while(true) {
            if (i < length) {
               catalogOption = values[i];
               if (!Intrinsics.areEqual(option.getRawValue(), catalogOption.name())) {
                  ++i;
                  continue;
               }
               break;
            }

            catalogOption = null;
            break;
         }

         if (catalogOption != null) {
            catalogOptions.add(catalogOption);
         }
      }

      // toSet removes repeats and keeps first-seen order, so an option reported twice appears
      // once, and a list of only unmatched options yields an empty set.
      Set<CatalogPurchaseOption> optionSet = CollectionsKt.toSet(catalogOptions);
      String productId = issue.getFragments().getFragment().getProductId();
      Iterable<IssueMetadataFields.Property> properties = issue.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      IssueMetadataFields.Property property;
      for(Iterator<IssueMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      // Not presized, unlike the other thumbnail maps; a later thumbnail of the same kind still
      // replaces the earlier URL.
      Map<String, String> thumbnailMap = new LinkedHashMap<>();

      IssueMetadataFields.Thumbnail thumbnail;
      for(Iterator<IssueMetadataFields.Thumbnail> thumbnailIterator = issue.getFragments().getFragment().getThumbnails().iterator(); thumbnailIterator.hasNext(); thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl())) {
         thumbnail = thumbnailIterator.next();
      }

      List<String> tags = issue.getFragments().getFragment().getTags();
      List<String> categories = issue.getFragments().getFragment().getCategories();
      // The constructor takes version before name and comingSoon right after publicationDate,
      // unlike the reading order above; state is the caller's state for the issue itself, kept
      // apart from the preview's state.
      return new DefaultCatalogIssue(id, publicationId, version, name, description, alias, externalIssueId, type, publicationDate, comingSoon, index, contentLength, numberOfPages, purchasable, purchased, optionSet, productId, propertyMap, thumbnailMap, categories, tags, previewIssue, state);
   }

   /**
    * The direction is passed through as it is, without toDirection, so this comparator must
    * already hold the server direction type.
    */
   public static final com.raltalor.purple.android.catalog.type.StringComparator toStringComparator(StringComparator comparator) {
      return new com.raltalor.purple.android.catalog.type.StringComparator(comparator.getDirection());
   }

   /**
    * Publications-query form of the categories-query conversion above, identical step for step;
    * only the issue and preview source types differ.
    */
   public static final DefaultCatalogIssue toCatalogIssue(CatalogPublicationsQuery.Issue issue, CatalogIssueState state, CatalogIssueState previewState) {
      String id = issue.getFragments().getFragment().getId();
      String publicationId = issue.getFragments().getFragment().getPublicationId();
      String name = issue.getFragments().getFragment().getName();
      int version = issue.getFragments().getFragment().getVersion();
      String description = issue.getFragments().getFragment().getDescription();
      String alias = issue.getFragments().getFragment().getAlias();
      String externalIssueId = issue.getFragments().getFragment().getExternalIssueId();
      IssueType type = toIssueType(issue.getFragments().getFragment().getType());
      int index = issue.getFragments().getFragment().getIndex();
      long publicationDate = GraphQlExtensionsKt.parseIso8601(issue.getFragments().getFragment().getPublicationDate()).getTime();
      long contentLength = Long.parseLong(issue.getFragments().getFragment().getContentLength());
      int numberOfPages = issue.getFragments().getFragment().getNumberOfPages();
      boolean comingSoon = issue.getFragments().getFragment().getComingSoon();
      CatalogPublicationsQuery.Preview preview = issue.getPreview();
      DefaultCatalogPreviewIssue previewIssue;
      if (preview != null) {
         // As above, previewState must be non-null whenever this issue carries a preview.
         Intrinsics.checkNotNull(previewState);
         previewIssue = toCatalogPreviewIssue(preview, previewState);
      } else {
         previewIssue = null;
      }

      boolean purchasable = issue.getFragments().getFragment().getPurchasable();
      boolean purchased = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchased();
      Iterable<PurchaseOption> purchaseOptions = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchasedBy();
      Collection<CatalogPurchaseOption> catalogOptions = new ArrayList<>();
      Iterator<PurchaseOption> optionIterator = purchaseOptions.iterator();

      PurchaseOption option;
      while(optionIterator.hasNext()) {
         option = optionIterator.next();
         CatalogPurchaseOption catalogOption;
         CatalogPurchaseOption[] values = CatalogPurchaseOption.values();
         int length = values.length;
         int i = 0;

         while(true) {
            if (i < length) {
               catalogOption = values[i];
               if (!Intrinsics.areEqual(option.getRawValue(), catalogOption.name())) {
                  ++i;
                  continue;
               }
               break;
            }

            catalogOption = null;
            break;
         }

         if (catalogOption != null) {
            catalogOptions.add(catalogOption);
         }
      }

      // Unmatched purchase options were skipped in the loop, and toSet then drops repeats.
      Set<CatalogPurchaseOption> optionSet = CollectionsKt.toSet(catalogOptions);
      String productId = issue.getFragments().getFragment().getProductId();
      Iterable<IssueMetadataFields.Property> properties = issue.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      IssueMetadataFields.Property property;
      for(Iterator<IssueMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      Map<String, String> thumbnailMap = new LinkedHashMap<>();

      IssueMetadataFields.Thumbnail thumbnail;
      for(Iterator<IssueMetadataFields.Thumbnail> thumbnailIterator = issue.getFragments().getFragment().getThumbnails().iterator(); thumbnailIterator.hasNext(); thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl())) {
         thumbnail = thumbnailIterator.next();
      }

      List<String> tags = issue.getFragments().getFragment().getTags();
      List<String> categories = issue.getFragments().getFragment().getCategories();
      return new DefaultCatalogIssue(id, publicationId, version, name, description, alias, externalIssueId, type, publicationDate, comingSoon, index, contentLength, numberOfPages, purchasable, purchased, optionSet, productId, propertyMap, thumbnailMap, categories, tags, previewIssue, state);
   }

   /**
    * Unlike the date and int filters, the string value also goes through toInput instead of being
    * passed directly to the constructor.
    */
   public static final com.raltalor.purple.android.catalog.type.StringFilter toStringFilter(StringFilter filter) {
      Input negated = GraphQlExtensionsKt.toInput(filter.getNegated());
      StringOperation operation = filter.getOperation();
      Input operationInput = GraphQlExtensionsKt.toInput(operation != null ? toStringOperation(operation) : null);

      return new com.raltalor.purple.android.catalog.type.StringFilter(negated, operationInput, GraphQlExtensionsKt.toInput(filter.getValue()));
   }

   /**
    * Search-query form of the same conversion; version is read before name here, but the
    * constructor call matches the other overloads exactly.
    */
   public static final DefaultCatalogIssue toCatalogIssue(CatalogSearchQuery.Issue issue, CatalogIssueState state, CatalogIssueState previewState) {
      String id = issue.getFragments().getFragment().getId();
      String publicationId = issue.getFragments().getFragment().getPublicationId();
      int version = issue.getFragments().getFragment().getVersion();
      String name = issue.getFragments().getFragment().getName();
      String description = issue.getFragments().getFragment().getDescription();
      String alias = issue.getFragments().getFragment().getAlias();
      String externalIssueId = issue.getFragments().getFragment().getExternalIssueId();
      IssueType type = toIssueType(issue.getFragments().getFragment().getType());
      int index = issue.getFragments().getFragment().getIndex();
      long publicationDate = GraphQlExtensionsKt.parseIso8601(issue.getFragments().getFragment().getPublicationDate()).getTime();
      long contentLength = Long.parseLong(issue.getFragments().getFragment().getContentLength());
      int numberOfPages = issue.getFragments().getFragment().getNumberOfPages();
      boolean comingSoon = issue.getFragments().getFragment().getComingSoon();
      CatalogSearchQuery.Preview preview = issue.getPreview();
      DefaultCatalogPreviewIssue previewIssue;
      if (preview != null) {
         // Same precondition: a preview present with a null previewState ends in a
         // NullPointerException.
         Intrinsics.checkNotNull(previewState);
         previewIssue = toCatalogPreviewIssue(preview, previewState);
      } else {
         previewIssue = null;
      }

      boolean purchasable = issue.getFragments().getFragment().getPurchasable();
      boolean purchased = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchased();
      Iterable<PurchaseOption> purchaseOptions = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchasedBy();
      Collection<CatalogPurchaseOption> catalogOptions = new ArrayList<>();
      Iterator<PurchaseOption> optionIterator = purchaseOptions.iterator();

      PurchaseOption option;
      while(optionIterator.hasNext()) {
         option = optionIterator.next();
         CatalogPurchaseOption catalogOption;
         CatalogPurchaseOption[] values = CatalogPurchaseOption.values();
         int length = values.length;
         int i = 0;

         while(true) {
            if (i < length) {
               catalogOption = values[i];
               if (!Intrinsics.areEqual(option.getRawValue(), catalogOption.name())) {
                  ++i;
                  continue;
               }
               break;
            }

            catalogOption = null;
            break;
         }

         if (catalogOption != null) {
            catalogOptions.add(catalogOption);
         }
      }

      // Same purchase-option set as in the other overloads: matched by name, unmatched dropped,
      // repeats removed.
      Set<CatalogPurchaseOption> optionSet = CollectionsKt.toSet(catalogOptions);
      String productId = issue.getFragments().getFragment().getProductId();
      Iterable<IssueMetadataFields.Property> properties = issue.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      IssueMetadataFields.Property property;
      for(Iterator<IssueMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      Map<String, String> thumbnailMap = new LinkedHashMap<>();

      IssueMetadataFields.Thumbnail thumbnail;
      for(Iterator<IssueMetadataFields.Thumbnail> thumbnailIterator = issue.getFragments().getFragment().getThumbnails().iterator(); thumbnailIterator.hasNext(); thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl())) {
         thumbnail = thumbnailIterator.next();
      }

      List<String> tags = issue.getFragments().getFragment().getTags();
      List<String> categories = issue.getFragments().getFragment().getCategories();
      return new DefaultCatalogIssue(id, publicationId, version, name, description, alias, externalIssueId, type, publicationDate, comingSoon, index, contentLength, numberOfPages, purchasable, purchased, optionSet, productId, propertyMap, thumbnailMap, categories, tags, previewIssue, state);
   }

   /**
    * String-list counterpart of toIssueListContentFilter: optional list operation, required string
    * filter as the value.
    */
   public static final com.raltalor.purple.android.catalog.type.StringListContentFilter toStringListContentFilter(StringListContentFilter filter) {
      ListOperation operation = filter.getOperation();
      Input operationInput = GraphQlExtensionsKt.toInput(operation != null ? toListOperation(operation) : null);

      return new com.raltalor.purple.android.catalog.type.StringListContentFilter(operationInput, toStringFilter(filter.getValue()));
   }

   /**
    * Form of the conversion for a bare issue node; previewState is required exactly when the node
    * has a preview, as in the other overloads.
    */
   public static final DefaultCatalogIssue toCatalogIssue(IssueNodeFields.IssueNode issue, CatalogIssueState state, CatalogIssueState previewState) {
      String id = issue.getFragments().getFragment().getId();
      String publicationId = issue.getFragments().getFragment().getPublicationId();
      String name = issue.getFragments().getFragment().getName();
      int version = issue.getFragments().getFragment().getVersion();
      String description = issue.getFragments().getFragment().getDescription();
      String alias = issue.getFragments().getFragment().getAlias();
      String externalIssueId = issue.getFragments().getFragment().getExternalIssueId();
      IssueType type = toIssueType(issue.getFragments().getFragment().getType());
      int index = issue.getFragments().getFragment().getIndex();
      long publicationDate = GraphQlExtensionsKt.parseIso8601(issue.getFragments().getFragment().getPublicationDate()).getTime();
      long contentLength = Long.parseLong(issue.getFragments().getFragment().getContentLength());
      int numberOfPages = issue.getFragments().getFragment().getNumberOfPages();
      boolean comingSoon = issue.getFragments().getFragment().getComingSoon();
      IssueNodeFields.IssuePreview preview = issue.getPreview();
      DefaultCatalogPreviewIssue previewIssue;
      if (preview != null) {
         Intrinsics.checkNotNull(previewState);
         previewIssue = toCatalogPreviewIssue(preview, previewState);
      } else {
         previewIssue = null;
      }

      boolean purchasable = issue.getFragments().getFragment().getPurchasable();
      boolean purchased = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchased();
      Iterable<PurchaseOption> purchaseOptions = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchasedBy();
      Collection<CatalogPurchaseOption> catalogOptions = new ArrayList<>();
      Iterator<PurchaseOption> optionIterator = purchaseOptions.iterator();

      PurchaseOption option;
      while(optionIterator.hasNext()) {
         option = optionIterator.next();
         CatalogPurchaseOption catalogOption;
         CatalogPurchaseOption[] values = CatalogPurchaseOption.values();
         int length = values.length;
         int i = 0;

         while(true) {
            if (i < length) {
               catalogOption = values[i];
               if (!Intrinsics.areEqual(option.getRawValue(), catalogOption.name())) {
                  ++i;
                  continue;
               }
               break;
            }

            catalogOption = null;
            break;
         }

         if (catalogOption != null) {
            catalogOptions.add(catalogOption);
         }
      }

      // Matched, de-duplicated purchase options, built the same way as in the other three
      // overloads.
      Set<CatalogPurchaseOption> optionSet = CollectionsKt.toSet(catalogOptions);
      String productId = issue.getFragments().getFragment().getProductId();
      Iterable<IssueMetadataFields.Property> properties = issue.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      IssueMetadataFields.Property property;
      for(Iterator<IssueMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      Map<String, String> thumbnailMap = new LinkedHashMap<>();

      IssueMetadataFields.Thumbnail thumbnail;
      for(Iterator<IssueMetadataFields.Thumbnail> thumbnailIterator = issue.getFragments().getFragment().getThumbnails().iterator(); thumbnailIterator.hasNext(); thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl())) {
         thumbnail = thumbnailIterator.next();
      }

      List<String> tags = issue.getFragments().getFragment().getTags();
      List<String> categories = issue.getFragments().getFragment().getCategories();
      return new DefaultCatalogIssue(id, publicationId, version, name, description, alias, externalIssueId, type, publicationDate, comingSoon, index, contentLength, numberOfPages, purchasable, purchased, optionSet, productId, propertyMap, thumbnailMap, categories, tags, previewIssue, state);
   }

   /**
    * Used for the categories and tags parts of toIssueFilter; negation, content and size are each
    * optional.
    */
   public static final com.raltalor.purple.android.catalog.type.StringListFilter toStringListFilter(StringListFilter filter) {
      Input negated = GraphQlExtensionsKt.toInput(filter.getNegated());
      StringListContentFilter content = filter.getContent();
      Input contentInput = GraphQlExtensionsKt.toInput(content != null ? toStringListContentFilter(content) : null);
      IntFilter size = filter.getSize();
      Input sizeInput = GraphQlExtensionsKt.toInput(size != null ? toIntFilter(size) : null);

      return new com.raltalor.purple.android.catalog.type.StringListFilter(negated, contentInput, sizeInput);
   }

   /**
    * Turns the content layer's issue state into the catalog's view of it: a coarse install state,
    * a downloading flag, a progress value and an optional error. The issue id is the caller's
    * argument and is never read from issueState.
    */
   public static final CatalogIssueState toCatalogIssueState(IssueState issueState, String issueId) {
      // Counts as downloading only while queued or actively downloading; every other download
      // state gives false.
      boolean downloading = CollectionsKt.listOf(IssueDownloadState.QUEUED, IssueDownloadState.DOWNLOADING).contains(issueState.getDownloadState());
      IssueInstallState installState = issueState.getInstallState();
      CatalogIssueInstallState catalogInstallState;
      // The CatalogEnumMappings table sorts eight install states into three catalog states: cases
      // 1 and 8 become NOT_INSTALLED, cases 2 to 6 INCOMPLETE and case 7 COMPLETE. A value
      // matching none of them throws NoWhenBranchMatchedException.
      switch(CatalogEnumMappings.$SwitchMap$com$raltalor$purple$android$content$IssueInstallState[installState.ordinal()]) {
      case 1:
         catalogInstallState = CatalogIssueInstallState.NOT_INSTALLED;
         break;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
         catalogInstallState = CatalogIssueInstallState.INCOMPLETE;
         break;
      case 7:
         catalogInstallState = CatalogIssueInstallState.COMPLETE;
         break;
      case 8:
         catalogInstallState = CatalogIssueInstallState.NOT_INSTALLED;
         break;
      default:
         throw new NoWhenBranchMatchedException();
      }

      boolean updateAvailable = issueState.getUpdateAvailable();
      int progress;
      // A completely installed issue reports 100 whatever the stored download progress, so a
      // leftover progress of 40 still shows as 100; any other install state reports the stored
      // progress.
      if (issueState.getInstallState() == IssueInstallState.COMPLETELY_INSTALLED) {
         progress = 100;
      } else {
         progress = issueState.getDownloadProgress();
      }

      IssueInstallState currentInstallState = issueState.getInstallState();
      CatalogIssueStateError error;
      // Error detection uses a second install-state table whose single case reports the failure
      // cause. Any other install state falls back to the download state, whose case 1 does the
      // same, and every remaining combination leaves error null.
      switch(CatalogEnumMappings.$SwitchMap$com$raltalor$purple$android$content$IssueInstallState$[currentInstallState.ordinal()]) {
      case 1:
         error = toCatalogIssueStateError(issueState.getFailureCause());
         break;
      default: {
         IssueDownloadState downloadState = issueState.getDownloadState();
         switch(CatalogEnumMappings.$SwitchMap$com$raltalor$purple$android$content$IssueDownloadState[downloadState.ordinal()]) {
         case 1:
            error = toCatalogIssueStateError(issueState.getFailureCause());
            break;
         default:
            error = null;
         }
      }
      }

      return new CatalogIssueState(issueId, catalogInstallState, updateAvailable, downloading, progress, error);
   }

   private static final com.raltalor.purple.android.catalog.type.StringOperation toStringOperation(StringOperation operation) {
      com.raltalor.purple.android.catalog.type.StringOperation.Companion companion = com.raltalor.purple.android.catalog.type.StringOperation.Companion;
      String name = operation.name();
      return companion.safeValueOf(name);
   }

   /**
    * A null cause is treated like the fifth case and becomes UNKNOWN, so callers may pass the
    * stored failure cause without checking it; a non-null cause outside the five cases throws
    * NoWhenBranchMatchedException.
    */
   public static final CatalogIssueStateError toCatalogIssueStateError(IssueDownloadFailedCause cause) {
      CatalogIssueStateError error;
      if (cause == null) {
         error = CatalogIssueStateError.UNKNOWN;
      } else {
         switch(CatalogEnumMappings.$SwitchMap$com$raltalor$purple$android$content$IssueDownloadFailedCause[cause.ordinal()]) {
         case 1:
            error = CatalogIssueStateError.NETWORK;
            break;
         case 2:
            error = CatalogIssueStateError.INSUFFICIENT_SPACE;
            break;
         case 3:
            error = CatalogIssueStateError.PAYMENT_REQUIRED;
            break;
         case 4:
            error = CatalogIssueStateError.NOT_FOUND;
            break;
         case 5:
            error = CatalogIssueStateError.UNKNOWN;
            break;
         default:
            throw new NoWhenBranchMatchedException();
         }
      }

      return error;
   }

   /**
    * Recursive over and/or lists like the other filter converters; the publication part goes
    * through toPublicationFilter, which may itself recurse through issue filters.
    */
   public static final com.raltalor.purple.android.catalog.type.SubscriptionFilter toSubscriptionFilter(SubscriptionFilter filter) {
      List<SubscriptionFilter> andFilters = filter.getAnd();
      Collection<com.raltalor.purple.android.catalog.type.SubscriptionFilter> andCollection;
      if (andFilters != null) {
         andCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(andFilters, 10));
         Iterator<SubscriptionFilter> andIterator = andFilters.iterator();

         while(andIterator.hasNext()) {
            andCollection.add(toSubscriptionFilter(andIterator.next()));
         }
      } else {
         andCollection = null;
      }

      Input andInput = GraphQlExtensionsKt.toInput(andCollection);
      List<SubscriptionFilter> orFilters = filter.getOr();
      Collection<com.raltalor.purple.android.catalog.type.SubscriptionFilter> orCollection;
      if (orFilters != null) {
         orCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orFilters, 10));
         Iterator<SubscriptionFilter> orIterator = orFilters.iterator();

         while(orIterator.hasNext()) {
            orCollection.add(toSubscriptionFilter(orIterator.next()));
         }
      } else {
         orCollection = null;
      }

      Input orInput = GraphQlExtensionsKt.toInput(orCollection);
      StringFilter productId = filter.getProductId();
      Input productIdInput = GraphQlExtensionsKt.toInput(productId != null ? toStringFilter(productId) : null);
      BooleanFilter purchased = filter.getPurchased();
      Input purchasedInput = GraphQlExtensionsKt.toInput(purchased != null ? toBooleanFilter(purchased) : null);
      PublicationFilter publication = filter.getPublication();
      Input publicationInput = GraphQlExtensionsKt.toInput(publication != null ? toPublicationFilter(publication) : null);
      MapFilter properties = filter.getProperties();
      Input propertiesInput = GraphQlExtensionsKt.toInput(properties != null ? toPropertiesFilter(properties) : null);

      return new com.raltalor.purple.android.catalog.type.SubscriptionFilter(andInput, orInput, productIdInput, purchasedInput, publicationInput, propertiesInput);
   }

   /**
    * Builds a preview model from the preview fragment: id, version, parsed content length and page
    * count, paired with the state the caller supplies. The other three overloads differ only in
    * the source type.
    */
   public static final DefaultCatalogPreviewIssue toCatalogPreviewIssue(CatalogCategoriesQuery.Preview preview, CatalogIssueState state) {
      return new DefaultCatalogPreviewIssue(preview.getFragments().getFragment().getId(), preview.getFragments().getFragment().getVersion(), Long.parseLong(preview.getFragments().getFragment().getContentLength()), preview.getFragments().getFragment().getNumberOfPages(), state);
   }

   /**
    * Converts an issue that a product can unlock: the date becomes epoch milliseconds and
    * thumbnails a kind-to-URL map; with a repeated kind, the last URL wins.
    */
   public static final UnlockableIssue toUnlockableIssue(PublicationProductsConnectionFields.UnlockableIssue issue) {
      String id = issue.getId();
      String name = issue.getName();
      long publicationDate = GraphQlExtensionsKt.parseIso8601(issue.getPublicationDate()).getTime();
      String productId = issue.getProductId();
      String publicationId = issue.getPublicationId();
      Iterable<PublicationProductsConnectionFields.Thumbnail> thumbnails = issue.getThumbnails();
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(thumbnails, 10)), 16);
      Map<String, String> thumbnailMap = new LinkedHashMap<>(capacity);
      Iterator<PublicationProductsConnectionFields.Thumbnail> thumbnailIterator = thumbnails.iterator();

      while(thumbnailIterator.hasNext()) {
         PublicationProductsConnectionFields.Thumbnail thumbnail = thumbnailIterator.next();
         thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl());
      }

      return new UnlockableIssue(id, name, publicationDate, productId, publicationId, thumbnailMap);
   }

   /**
    * Publications-query form of the preview conversion; Long.parseLong throws for a non-numeric
    * content length.
    */
   public static final DefaultCatalogPreviewIssue toCatalogPreviewIssue(CatalogPublicationsQuery.Preview preview, CatalogIssueState state) {
      return new DefaultCatalogPreviewIssue(preview.getFragments().getFragment().getId(), preview.getFragments().getFragment().getVersion(), Long.parseLong(preview.getFragments().getFragment().getContentLength()), preview.getFragments().getFragment().getNumberOfPages(), state);
   }

   /**
    * Search-query form of the preview conversion, same fields and same parsing.
    */
   public static final DefaultCatalogPreviewIssue toCatalogPreviewIssue(CatalogSearchQuery.Preview preview, CatalogIssueState state) {
      return new DefaultCatalogPreviewIssue(preview.getFragments().getFragment().getId(), preview.getFragments().getFragment().getVersion(), Long.parseLong(preview.getFragments().getFragment().getContentLength()), preview.getFragments().getFragment().getNumberOfPages(), state);
   }

   /**
    * Issue-node form of the preview conversion, same fields and same parsing.
    */
   public static final DefaultCatalogPreviewIssue toCatalogPreviewIssue(IssueNodeFields.IssuePreview preview, CatalogIssueState state) {
      return new DefaultCatalogPreviewIssue(preview.getFragments().getFragment().getId(), preview.getFragments().getFragment().getVersion(), Long.parseLong(preview.getFragments().getFragment().getContentLength()), preview.getFragments().getFragment().getNumberOfPages(), state);
   }

   /**
    * Maps a publication fragment and attaches the caller's issue page unchanged; the type goes
    * through toPublicationType and throws for a value it has no case for.
    */
   public static final CatalogPublication toCatalogPublication(CatalogPublicationsQuery.Publication publication, Page<DefaultCatalogIssue> page) {
      String id = publication.getFragments().getFragment().getId();
      String name = publication.getFragments().getFragment().getName();
      String description = publication.getFragments().getFragment().getDescription();
      PublicationType type = toPublicationType(publication.getFragments().getFragment().getType());
      int index = publication.getFragments().getFragment().getIndex();
      String language = publication.getFragments().getFragment().getLanguage();
      String currentIssueId = publication.getFragments().getFragment().getCurrentIssueId();
      boolean printSubscriptionEnabled = publication.getFragments().getFragment().getPrintSubscriptionEnabled();
      boolean freeConsumable = publication.getFragments().getFragment().getFreeConsumable();
      Iterable<PublicationMetadataFields.Property> properties = publication.getFragments().getFragment().getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      PublicationMetadataFields.Property property;
      for(Iterator<PublicationMetadataFields.Property> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      Iterable<PublicationMetadataFields.Thumbnail> thumbnails = publication.getFragments().getFragment().getThumbnails();
      // Presized to at least 16 slots like the other thumbnail maps; a repeated kind keeps the
      // later URL.
      int capacity = RangesKt.coerceAtLeast(MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(thumbnails, 10)), 16);
      Map<String, String> thumbnailMap = new LinkedHashMap<>(capacity);
      Iterator<PublicationMetadataFields.Thumbnail> thumbnailIterator = thumbnails.iterator();

      while(thumbnailIterator.hasNext()) {
         PublicationMetadataFields.Thumbnail thumbnail = thumbnailIterator.next();
         thumbnailMap.put(thumbnail.getKind(), thumbnail.getUrl());
      }

      return new CatalogPublication(id, name, description, type, index, language, currentIssueId, printSubscriptionEnabled, freeConsumable, propertyMap, thumbnailMap, page);
   }

   /**
    * Both sort keys are optional: the name key goes through toStringComparator and the property
    * key through toPropertyComparator, and a missing one reaches toInput as null.
    */
   public static final com.raltalor.purple.android.catalog.type.CategoryComparator toCategoryComparator(CategoryComparator comparator) {
      StringComparator name = comparator.getName();
      Input nameInput = GraphQlExtensionsKt.toInput(name != null ? toStringComparator(name) : null);
      PropertyComparator property = comparator.getProperty();
      Input propertyInput = GraphQlExtensionsKt.toInput(property != null ? toPropertyComparator(property) : null);

      return new com.raltalor.purple.android.catalog.type.CategoryComparator(nameInput, propertyInput);
   }

   /**
    * Recursive over and/or lists; the issues part goes through toIssueListFilter, so a category
    * filter can constrain the issues it contains.
    */
   public static final com.raltalor.purple.android.catalog.type.CategoryFilter toCategoryFilter(CategoryFilter filter) {
      List<CategoryFilter> andFilters = filter.getAnd();
      Collection<com.raltalor.purple.android.catalog.type.CategoryFilter> andCollection;
      if (andFilters != null) {
         andCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(andFilters, 10));
         Iterator<CategoryFilter> andIterator = andFilters.iterator();

         while(andIterator.hasNext()) {
            andCollection.add(toCategoryFilter(andIterator.next()));
         }
      } else {
         andCollection = null;
      }

      Input andInput = GraphQlExtensionsKt.toInput(andCollection);
      List<CategoryFilter> orFilters = filter.getOr();
      Collection<com.raltalor.purple.android.catalog.type.CategoryFilter> orCollection;
      if (orFilters != null) {
         orCollection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(orFilters, 10));
         Iterator<CategoryFilter> orIterator = orFilters.iterator();

         while(orIterator.hasNext()) {
            orCollection.add(toCategoryFilter(orIterator.next()));
         }
      } else {
         orCollection = null;
      }

      Input orInput = GraphQlExtensionsKt.toInput(orCollection);
      StringFilter id = filter.getId();
      Input idInput = GraphQlExtensionsKt.toInput(id != null ? toStringFilter(id) : null);
      StringFilter parentCategoryId = filter.getParentCategoryId();
      Input parentCategoryIdInput = GraphQlExtensionsKt.toInput(parentCategoryId != null ? toStringFilter(parentCategoryId) : null);
      StringFilter name = filter.getName();
      Input nameInput = GraphQlExtensionsKt.toInput(name != null ? toStringFilter(name) : null);
      MapFilter properties = filter.getProperties();
      Input propertiesInput = GraphQlExtensionsKt.toInput(properties != null ? toPropertiesFilter(properties) : null);
      IssueListFilter issues = filter.getIssues();
      Input issuesInput = GraphQlExtensionsKt.toInput(issues != null ? toIssueListFilter(issues) : null);

      return new com.raltalor.purple.android.catalog.type.CategoryFilter(andInput, orInput, idInput, parentCategoryIdInput, nameInput, propertiesInput, issuesInput);
   }

   /**
    * Expiration is required and parsed to epoch milliseconds. The auto-resume date is optional: it
    * is used only when the string is present and parses to a non-null Date, and every other case
    * passes null.
    */
   public static final CurrentReceiptInfo toCurrentReceiptInfo(AppSubscriptionMetadataFields.CurrentReceiptInfo info) {
      boolean trialPeriod = info.isTrialPeriod();
      boolean introOfferPeriod = info.isIntroOfferPeriod();
      long expirationDate = GraphQlExtensionsKt.parseIso8601(info.getExpirationDate()).getTime();
      String autoResumeDateValue = info.getAutoResumeDate();
      Long autoResumeDate;
      if (autoResumeDateValue != null) {
         Date date = GraphQlExtensionsKt.parseIso8601(autoResumeDateValue);
         if (date != null) {
            autoResumeDate = date.getTime();
            // Early return for the case where an auto-resume date is present and parsed; the code
            // below handles a missing or unparsed one.
            return new CurrentReceiptInfo(trialPeriod, introOfferPeriod, expirationDate, autoResumeDate, info.getAutoRenewing());
         }
      }

      autoResumeDate = null;
      return new CurrentReceiptInfo(trialPeriod, introOfferPeriod, expirationDate, autoResumeDate, info.getAutoRenewing());
   }

   /**
    * Builds the database entity for a locally stored issue, copying scalar fields and a matched
    * purchase-option set and collecting its downloadable content. Contents hold every asset first
    * and then every content bundle, each linked to this issue's id.
    */
   public static final DatabaseCatalogIssue toDatabaseCatalogIssue(LocalIssueDetailsQuery.Issue issue, DatabaseCatalogPublication catalogPublication) {
      String id = issue.getId();
      int version = issue.getVersion();
      String name = issue.getName();
      String alias = issue.getAlias();
      String externalIssueId = issue.getExternalIssueId();
      IssueType type = toIssueType(issue.getType());
      long contentLength = Long.parseLong(issue.getContentLength());
      long publicationDate = GraphQlExtensionsKt.parseIso8601(issue.getPublicationDate()).getTime();
      boolean purchasable = issue.getPurchasable();
      boolean purchased = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchased();
      Iterable<PurchaseOption> purchaseOptions = issue.getFragments().getPurchaseFragment().getPurchaseData().getPurchasedBy();
      Collection<CatalogPurchaseOption> catalogOptions = new ArrayList<>();
      Iterator<PurchaseOption> optionIterator = purchaseOptions.iterator();

      PurchaseOption option;
      while(optionIterator.hasNext()) {
         option = optionIterator.next();
         CatalogPurchaseOption catalogOption;
         CatalogPurchaseOption[] values = CatalogPurchaseOption.values();
         int length = values.length;
         int i = 0;

         while(true) {
            if (i < length) {
               catalogOption = values[i];
               if (!Intrinsics.areEqual(option.getRawValue(), catalogOption.name())) {
                  ++i;
                  continue;
               }
               break;
            }

            catalogOption = null;
            break;
         }

         if (catalogOption != null) {
            catalogOptions.add(catalogOption);
         }
      }

      Set<CatalogPurchaseOption> optionSet = CollectionsKt.toSet(catalogOptions);
      String productId = issue.getProductId();
      boolean comingSoon = issue.getComingSoon();
      boolean deleteOnLogout = issue.getDeleteOnLogout();
      Iterable<LocalIssueDetailsQuery.IssueProperty> properties = issue.getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      LocalIssueDetailsQuery.IssueProperty property;
      for(Iterator<LocalIssueDetailsQuery.IssueProperty> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      Map propertyMap = MapsKt.toMap(propertyPairs);
      String publicationId = issue.getPublication().getId();
      List<DatabaseCatalogIssueContent> contents = new ArrayList<>();
      IssueContentFields contentFields = issue.getFragments().getFragment();
      // The content fragment must be present; checkNotNull throws NullPointerException otherwise.
      Intrinsics.checkNotNull(contentFields);
      Iterable<IssueContentFields.Asset> assets = contentFields.getAssets();
      Collection<DatabaseCatalogIssueContent> assetContents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(assets, 10));
      Iterator<IssueContentFields.Asset> assetIterator = assets.iterator();

      while(assetIterator.hasNext()) {
         IssueContentFields.Asset asset = assetIterator.next();
         // Mask 2 clears only previewIssueId, so each asset row is linked to the issue and not to
         // a preview.
         assetContents.add(toDatabaseCatalogIssueContentFromAsset$default(asset, issue.getId(), null, 2, null));
      }

      contents.addAll(assetContents);
      Iterable<IssueContentFields.ContentBundle> bundles = issue.getFragments().getFragment().getContentBundles();
      Collection<DatabaseCatalogIssueContent> bundleContents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bundles, 10));
      Iterator<IssueContentFields.ContentBundle> bundleIterator = bundles.iterator();

      while(bundleIterator.hasNext()) {
         IssueContentFields.ContentBundle bundle = bundleIterator.next();
         bundleContents.add(toDatabaseCatalogIssueContentFromBundle$default(bundle, issue.getId(), null, 2, null));
      }

      // Bundles are appended after all assets, so the list order is assets first, then bundles.
      contents.addAll(bundleContents);
      Unit unit = Unit.INSTANCE;
      return new DatabaseCatalogIssue(id, version, name, alias, externalIssueId, type, contentLength, publicationDate, purchasable, purchased, optionSet, productId, publicationId, comingSoon, deleteOnLogout, propertyMap, catalogPublication, contents);
   }

   // Default-argument bridge: bit 0 of the mask derives the publication from the issue itself.
   public static DatabaseCatalogIssue toDatabaseCatalogIssue$default(LocalIssueDetailsQuery.Issue issue, DatabaseCatalogPublication catalogPublication, int mask, Object marker) {
      if ((mask & 1) != 0) {
         // With bit 0 set, the passed catalogPublication is replaced by one built from the issue's
         // own publication.
         catalogPublication = toDatabaseCatalogPublication(issue.getPublication());
      }

      return toDatabaseCatalogIssue(issue, catalogPublication);
   }

   /**
    * Tags the row as ASSET; the content length string is parsed with Long.parseLong and throws for
    * non-numeric text.
    */
   public static final DatabaseCatalogIssueContent toDatabaseCatalogIssueContentFromAsset(IssueContentFields.Asset asset, String issueId, String previewIssueId) {
      return new DatabaseCatalogIssueContent(asset.getId(), asset.getUrl(), Long.parseLong(asset.getContentLength()), CatalogIssueContentType.ASSET, issueId, previewIssueId);
   }

   /**
    * Same as the asset form but tags the row as CONTENT_BUNDLE.
    */
   public static final DatabaseCatalogIssueContent toDatabaseCatalogIssueContentFromBundle(IssueContentFields.ContentBundle bundle, String issueId, String previewIssueId) {
      return new DatabaseCatalogIssueContent(bundle.getId(), bundle.getUrl(), Long.parseLong(bundle.getContentLength()), CatalogIssueContentType.CONTENT_BUNDLE, issueId, previewIssueId);
   }

   /**
    * Bit 0 clears issueId and bit 1 clears previewIssueId; the callers here pass 2 for an issue's
    * own content and 1 for a preview's content, so each row is linked to the issue or to the
    * preview, never both.
    */
   public static DatabaseCatalogIssueContent toDatabaseCatalogIssueContentFromAsset$default(IssueContentFields.Asset asset, String issueId, String previewIssueId, int mask, Object marker) {
      if ((mask & 1) != 0) {
         issueId = null;
      }

      if ((mask & 2) != 0) {
         previewIssueId = null;
      }

      return toDatabaseCatalogIssueContentFromAsset(asset, issueId, previewIssueId);
   }

   /**
    * Same mask rules as the asset bridge: bit 0 clears issueId, bit 1 clears previewIssueId.
    */
   public static DatabaseCatalogIssueContent toDatabaseCatalogIssueContentFromBundle$default(IssueContentFields.ContentBundle bundle, String issueId, String previewIssueId, int mask, Object marker) {
      if ((mask & 1) != 0) {
         issueId = null;
      }

      if ((mask & 2) != 0) {
         previewIssueId = null;
      }

      return toDatabaseCatalogIssueContentFromBundle(bundle, issueId, previewIssueId);
   }

   /**
    * Needs the already built DatabaseCatalogIssue: the preview's issue id, publication id and
    * publication entity all come from that issue rather than from the preview, so the issue must
    * be converted first.
    */
   public static final DatabaseCatalogPreviewIssue toDatabaseCatalogPreviewIssue(LocalIssueDetailsQuery.IssuePreview preview, DatabaseCatalogIssue issue) {
      String id = preview.getId();
      int version = preview.getVersion();
      long contentLength = Long.parseLong(preview.getContentLength());
      String publicationId = issue.getPublication().getId();
      DatabaseCatalogPublication publication = issue.getPublication();
      String issueId = issue.getId();
      List<DatabaseCatalogIssueContent> contents = new ArrayList<>();
      IssueContentFields contentFields = preview.getFragments().getFragment();
      // The preview's content fragment must be present, or checkNotNull throws
      // NullPointerException.
      Intrinsics.checkNotNull(contentFields);
      Iterable<IssueContentFields.Asset> assets = contentFields.getAssets();
      Collection<DatabaseCatalogIssueContent> assetContents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(assets, 10));
      Iterator<IssueContentFields.Asset> assetIterator = assets.iterator();

      while(assetIterator.hasNext()) {
         IssueContentFields.Asset asset = assetIterator.next();
         // Mask 1 clears issueId, so preview content rows are linked only through the preview id.
         assetContents.add(toDatabaseCatalogIssueContentFromAsset$default(asset, null, preview.getId(), 1, null));
      }

      contents.addAll(assetContents);
      Iterable<IssueContentFields.ContentBundle> bundles = preview.getFragments().getFragment().getContentBundles();
      Collection<DatabaseCatalogIssueContent> bundleContents = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(bundles, 10));
      Iterator<IssueContentFields.ContentBundle> bundleIterator = bundles.iterator();

      while(bundleIterator.hasNext()) {
         IssueContentFields.ContentBundle bundle = bundleIterator.next();
         bundleContents.add(toDatabaseCatalogIssueContentFromBundle$default(bundle, null, preview.getId(), 1, null));
      }

      contents.addAll(bundleContents);
      Unit unit = Unit.INSTANCE;
      return new DatabaseCatalogPreviewIssue(id, version, contentLength, issueId, publicationId, publication, issue, contents);
   }

   /**
    * Converts the publication of a local issue; toc settings and style must be present because
    * both are dereferenced.
    */
   public static final DatabaseCatalogPublication toDatabaseCatalogPublication(LocalIssueDetailsQuery.Publication publication) {
      String id = publication.getId();
      String name = publication.getName();
      PublicationType type = toPublicationType(publication.getType());
      boolean tocPageLabelsEnabled = publication.getTocSettings().getPageLabelsEnabled();
      // Enum.valueOf throws IllegalArgumentException when the raw style matches no constant;
      // unlike the product-type and unlock-unit lookups, there is no fallback here.
      CatalogPublicationTocStyle tocStyle = CatalogPublicationTocStyle.valueOf(publication.getTocSettings().getStyle().getRawValue());
      Iterable<LocalIssueDetailsQuery.PublicationProperty> properties = publication.getProperties();
      Collection propertyPairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(properties, 10));

      LocalIssueDetailsQuery.PublicationProperty property;
      for(Iterator<LocalIssueDetailsQuery.PublicationProperty> propertyIterator = properties.iterator(); propertyIterator.hasNext(); propertyPairs.add(TuplesKt.to(property.getKey(), property.getValue()))) {
         property = propertyIterator.next();
      }

      // Publication properties become a key-to-value map; with a repeated key, the last value
      // wins.
      Map propertyMap = MapsKt.toMap(propertyPairs);
      return new DatabaseCatalogPublication(id, name, type, tocPageLabelsEnabled, tocStyle, propertyMap);
   }
}

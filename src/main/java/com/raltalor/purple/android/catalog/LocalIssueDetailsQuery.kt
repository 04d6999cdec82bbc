package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseFieldMapper
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.fragments.ConnectionFields
import com.raltalor.purple.android.catalog.fragments.IssueContentFields
import com.raltalor.purple.android.catalog.fragments.IssuePurchaseDataFields

open class LocalIssueDetailsQuery {
    // Maps the whole query response to Data.
    class CollectionResponseReader : ResponseFieldMapper<Any> {
        /**
         * Typed as Any to satisfy the mapper interface, so callers must cast the result to Data.
         */
        override fun map(responseReader: ResponseReader): Any =
            Data.parse(responseReader)
    }

    open class Data {
        companion object {
            /**
             * Reads the nested section object; the result is nullable because the field may be
             * absent.
             */
            object SectionMapper : Function1<ResponseReader, SectionDetails?> {
                override fun invoke(reader: ResponseReader): SectionDetails? =
                    SectionDetails.parse(reader)
            }
        }
    }

    open class SectionDetails {
        companion object {
            /**
             * Reads the issues connection nested inside a section.
             */
            object CatalogItemMapper : Function1<ResponseReader, IssuesConnection?> {
                override fun invoke(reader: ResponseReader): IssuesConnection? =
                    IssuesConnection.parse(reader)
            }
        }
    }

    open class IssuesConnection {
        companion object {
            object GalleryItemListMapper : Function1<ResponseReader.ListItemReader, IssueEdge?> {
                /**
                 * The list reader yields null when the list element itself is null; otherwise the
                 * element object is handed to GalleryItemParser.
                 */
                override fun invoke(reader: ResponseReader.ListItemReader): IssueEdge? =
                    reader.readObject(GalleryItemParser)

                /**
                 * Non-null result, since readObject only invokes this once an element object is
                 * present.
                 */
                object GalleryItemParser : Function1<ResponseReader, IssueEdge> {
                    override fun invoke(reader: ResponseReader): IssueEdge =
                        IssueEdge.parse(reader)
                }
            }
        }

        open class Fragments {
            companion object {
                /**
                 * Reads the shared connection fragment fields from the same reader as the
                 * connection itself.
                 */
                object GalleryCaptionMapper : Function1<ResponseReader, ConnectionFields?> {
                    override fun invoke(reader: ResponseReader): ConnectionFields? =
                        ConnectionFields.parse(reader)
                }
            }
        }

        object GalleryListWriter : Function2<List<IssueEdge>?, ResponseWriter.ListItemWriter, Unit> {
            override fun invoke(`object`: List<IssueEdge>?, listItemWriter: ResponseWriter.ListItemWriter) {
                // A null list writes nothing, so the field is emitted as an empty list rather than
                // failing; each edge writes through its own marshaller, in list order.
                `object`?.forEach { element -> listItemWriter.writeObject(element.marshaller()) }
            }
        }
    }

    open class IssueEdge {
        companion object {
            /**
             * Reads the issue object nested inside an edge.
             */
            object IssueMapper : Function1<ResponseReader, Issue?> {
                override fun invoke(reader: ResponseReader): Issue? =
                    Issue.parse(reader)
            }
        }
    }

    open class Issue {
        companion object {
            object PageMapper : Function1<ResponseReader, IssuePreview?> {
                override fun invoke(reader: ResponseReader): IssuePreview? =
                    IssuePreview.parse(reader)
            }

            object PageElementListMapper : Function1<ResponseReader.ListItemReader, IssueProperty?> {
                /**
                 * A null list element gives a null IssueProperty without calling
                 * PageElementMapper.
                 */
                override fun invoke(reader: ResponseReader.ListItemReader): IssueProperty? =
                    reader.readObject(PageElementMapper)

                object PageElementMapper : Function1<ResponseReader, IssueProperty> {
                    override fun invoke(reader: ResponseReader): IssueProperty =
                        IssueProperty.parse(reader)
                }
            }

            object PageLinkMapper : Function1<ResponseReader, Publication?> {
                override fun invoke(reader: ResponseReader): Publication? =
                    Publication.parse(reader)
            }
        }

        open class Fragments {
            companion object {
                /**
                 * Purchase data is read as a fragment on the issue, so it shares the issue's
                 * reader.
                 */
                object PageTextMapper : Function1<ResponseReader, IssuePurchaseDataFields?> {
                    override fun invoke(reader: ResponseReader): IssuePurchaseDataFields? =
                        IssuePurchaseDataFields.parse(reader)
                }

                /**
                 * Content fields come from the same fragment type used by IssuePreview's
                 * BannerAssetMapper, so both parse identically.
                 */
                object PageAssetMapper : Function1<ResponseReader, IssueContentFields?> {
                    override fun invoke(reader: ResponseReader): IssueContentFields? =
                        IssueContentFields.parse(reader)
                }
            }
        }

        object PageListWriter : Function2<List<IssueProperty>?, ResponseWriter.ListItemWriter, Unit> {
            override fun invoke(`object`: List<IssueProperty>?, listItemWriter: ResponseWriter.ListItemWriter) {
                // Same rule as the edge writer: null writes nothing and each property is
                // marshalled in its original order.
                `object`?.forEach { element -> listItemWriter.writeObject(element.marshaller()) }
            }
        }
    }

    open class Publication {
        companion object {
            object TeaserItemListMapper : Function1<ResponseReader.ListItemReader, PublicationProperty?> {
                /**
                 * A null list element gives a null PublicationProperty; present elements go to
                 * TeaserItemParser.
                 */
                override fun invoke(reader: ResponseReader.ListItemReader): PublicationProperty? =
                    reader.readObject(TeaserItemParser)

                object TeaserItemParser : Function1<ResponseReader, PublicationProperty> {
                    override fun invoke(reader: ResponseReader): PublicationProperty =
                        PublicationProperty.parse(reader)
                }
            }

            object TeaserActionMapper : Function1<ResponseReader, TocSettings?> {
                override fun invoke(reader: ResponseReader): TocSettings? =
                    TocSettings.parse(reader)
            }
        }

        object TeaserListWriter : Function2<List<PublicationProperty>?, ResponseWriter.ListItemWriter, Unit> {
            override fun invoke(`object`: List<PublicationProperty>?, listItemWriter: ResponseWriter.ListItemWriter) {
                // Null skips writing entirely; items keep their list order.
                `object`?.forEach { element -> listItemWriter.writeObject(element.marshaller()) }
            }
        }
    }

    open class IssuePreview {
        open class Fragments {
            companion object {
                /**
                 * Same fragment type as Issue's PageAssetMapper.
                 */
                object BannerAssetMapper : Function1<ResponseReader, IssueContentFields?> {
                    override fun invoke(reader: ResponseReader): IssueContentFields? =
                        IssueContentFields.parse(reader)
                }
            }
        }
    }

    open class IssueProperty

    open class TocSettings

    open class PublicationProperty
}

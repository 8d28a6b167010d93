/*
 * Describes the selection tree for the create-report mutation. The issueInput variable is passed
 * as the createReport argument, and six fields of the created report are read back. The builder
 * sets no alias here, unlike the sibling mutations.
 */
package app.velveto.graphql.proxies.selections;

import app.velveto.graphql.proxies.type.DsrV2Mutation;
import app.velveto.graphql.proxies.type.GraphQLString;
import app.velveto.graphql.proxies.type.Guid;
import app.velveto.graphql.proxies.type.ReportDataType;

import com.apollographql.apollo.api.CompiledArgument;
import com.apollographql.apollo.api.CompiledField;
import com.apollographql.apollo.api.CompiledListType;
import com.apollographql.apollo.api.CompiledNotNullType;
import com.apollographql.apollo.api.CompiledSelection;
import com.apollographql.apollo.api.CompiledVariable;

import java.util.Arrays;
import java.util.List;

public class CreateReportMutationSelections {
  /**
   * Title, description, log and state are non-null strings. reportedBy is an optional Guid, and
   * tags is a list of strings whose elements and list may both be null.
   */
  private static List<CompiledSelection> __createReport = Arrays.asList(
  new CompiledField.Builder("reportedBy", Guid.type).build(),
  new CompiledField.Builder("title", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("description", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("log", new CompiledNotNullType(GraphQLString.type)).build(),
  new CompiledField.Builder("tags", new CompiledListType(GraphQLString.type)).build(),
  new CompiledField.Builder("state", new CompiledNotNullType(GraphQLString.type)).build()
  );

  /**
   * Wraps __createReport, which must be initialized first, under the createReport field.
   */
  public static List<CompiledSelection> __root = Arrays.asList(
  new CompiledField.Builder("createReport", ReportDataType.type)
    .arguments(Arrays.asList(
    new CompiledArgument.Builder(DsrV2Mutation.__createReport_issueInput).value(new CompiledVariable("issueInput")).build()
    ))
    .selections(__createReport)
    .build()
  );
}
